/*
 * Holds one shared record of timings and download figures for the current video play. start()
 * clears every field and stamps the click time, and markApiCalled records how long it took to
 * reach the player call. The remaining public fields are left for callers to set. toString turns
 * the record into a readable multi-line report, adding download details only for videos that are
 * not local.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.os.SystemClock;

/**
 * 视频播放各阶段的耗时统计, toString 输出可读的调试信息
 */
public final class VideoPlayStat {
    public static VideoPlayStat INSTANCE = new VideoPlayStat();
    /**
     * Measured with SystemClock.elapsedRealtime(), which keeps counting during deep sleep and does
     * not jump when the wall clock changes.
     */
    public long startTime;
    private long playStartTimestamp;
    public long bufferStartTime;
    public long firstFrameTime;
    /**
     * Equals playStartTimestamp minus startTime; e.g. a click at 10000 ms and the first player
     * call at 10350 ms give 350.
     */
    private long toPlayApiCost;
    public long downloadCallbackCost;
    public long playStartCost;
    public int reqType;
    public boolean isLocal;
    public int videoSize;
    public int progress;
    public int currentSpeed;
    public int averageSpeed;
    public int downloadMode;
    private int downloadModeSetting;
    public long signalCost;
    public long sdkCost;
    public int errorCode;
    public int reqLevel;
    public boolean tokenReused = false;
    public int bitrate;
    public int fps;
    public int durationSec;
    public int videoWidth;
    public int videoHeight;
    public int firstPacketTime;
    public int fileTransferVersion;
    private String tag;

    /**
     * reqType and reqLevel reset to -1 instead of 0, so an unset level prints as -1 in the report.
     */
    private void reset() {
        startTime = 0;
        playStartTimestamp = 0;
        bufferStartTime = 0;
        firstFrameTime = 0;
        toPlayApiCost = 0;
        downloadCallbackCost = 0;
        playStartCost = 0;
        reqType = -1;
        isLocal = false;
        videoSize = 0;
        progress = 0;
        currentSpeed = 0;
        averageSpeed = 0;
        downloadMode = 0;
        signalCost = 0;
        sdkCost = 0;
        errorCode = 0;
        reqLevel = -1;
        downloadModeSetting = 0;
        tokenReused = false;
        bitrate = 0;
        fps = 0;
        durationSec = 0;
        firstPacketTime = 0;
        tag = "";
        videoHeight = 0;
        videoWidth = 0;
    }

    /**
     * Must run before markApiCalled: reset sets playStartTimestamp back to 0, which re-arms
     * markApiCalled for this play.
     */
    public final void start() {
        reset();
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 第一次标记为调用到播放接口
     */
    public final void markApiCalled() {
        // Only the first call after start() records anything; later calls find a non-zero
        // timestamp and leave both values unchanged.
        if (playStartTimestamp == 0) {
            playStartTimestamp = SystemClock.elapsedRealtime();
            toPlayApiCost = playStartTimestamp - startTime;
        }
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append("是否本地视频:").append(isLocal ? "YES" : "NO").append(" ");
        s.append("(边下边播").append(")").append("\n");
        // Integer division truncates to whole kilobytes; e.g. a videoSize of 1500000 prints
        // 1464KB.
        s.append("视频大小:").append(videoSize / 1024).append("KB").append("\n");
        s.append("点击视频到调用播放接口耗时:").append(toPlayApiCost).append("ms").append("\n");
        s.append("点击视频到视频开始播放耗时:").append(playStartCost).append("ms").append("\n");
        s.append("码率:").append(bitrate).append("Kbps").append("  ");
        s.append("帧率:").append(fps).append("fps").append("  ");
        s.append("时长:").append(durationSec).append("s").append("\n");
        s.append("分辨率:").append(videoWidth).append("*").append(videoHeight).append("\n");
        s.append("标签:").append(tag).append("\n");
        s.append("\n");

        // For local videos, the report ends after the tag line and the blank line.
        if (!isLocal) {
            s.append("点击视频到视频下载第一次回调耗时:").append(downloadCallbackCost).append("ms").append("\n");
            s.append("设置的下载模式:")
                    .append(downloadModeSetting == 0 ? "AUTO" : (downloadMode == 1 ? "TCP" : "UDP"))
                    .append("  ");
            // A downloadMode of 0 prints AUTO, 1 prints TCP, and any other value prints UDP.
            s.append("当前的下载模式:").append(downloadMode == 0 ? "AUTO" : (downloadMode == 1 ? "TCP" : "UDP")).append("\n");

            s.append("下载复用Token:").append(tokenReused ? "YES" : "NO").append("\n");
            s.append("视频下载reqLevel:").append(reqLevel).append("\n");

            // Only one speed is shown: the average when it is non-zero, otherwise the current
            // speed.
            if (averageSpeed == 0) {
                s.append("当前下载速度:").append(currentSpeed).append("KB/s    ");
            } else {
                s.append("平均下载速度:").append(averageSpeed).append("KB/s    ");
            }
            s.append("进度:").append(progress).append("%\n");

            s.append("获取首包的时间:").append(firstPacketTime).append("ms").append("\n");

            // The total is the sum of the two parts; e.g. an sdkCost of 800 and a signalCost of
            // 120 print 920. When sdkCost is 0 or negative, all three lines are left out.
            if (sdkCost > 0) {
                s.append("下载总耗时:").append(sdkCost + signalCost).append("ms").append("\n");
                s.append("下载SDK耗时:").append(sdkCost).append("ms").append("  ");
                s.append("下载信令耗时:").append(signalCost).append("ms").append("\n");
            }

            // The error code line appears only when the code is non-zero.
            if (errorCode != 0) {
                s.append("下载错误码:").append(errorCode).append("\n");
            }

            s.append("FileTransfer版本:").append(fileTransferVersion);
        }
        return s.toString();
    }
}
