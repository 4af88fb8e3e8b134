package sg.bigo.opensdk.api;

/**
 * A list of functions which is invoked by {@link IAVEngine} and {@link IAVEngineEx}
 * to notify user of the message from AVEngine.
 * The callback functions should be non-blocking as they are executed in a queue
 * by AVEngine.
 */
public class IAVEngineCallbackEx extends IAVEngineCallback {
    /**
     * 视频图像的时候发生变化回调函数
     *
     * @param uid 用户id
     * @param width 视频流中每一个帧的宽度
     * @param height 视频流中每一个帧的高度
     * @param rotation 视频流中每一个帧的需要旋转的角度
     */
    public void onVideoSizeChanged(long uid, int width, int height, int rotation) {
    }

    /**
     * 音频流采样的第一帧
     *
     * @param elapsed 从加入当前频道到本回调被触发的时间，包含各环节的延迟时间
     */
    public void onFirstLocalAudioFrame(int elapsed) {

    }

    /**
     * 本地视频的第一帧
     *
     * @param width 获取的视频帧宽度
     * @param height 获取的视频帧高度
     * @param elapsed 开启视频后经历时间，包含各环节的耗时,单位ms
     */
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    /**
     * 第一个音频包发送
     *
     * @param uid 用户id
     * @param elapsed 从加入当前频道到本回调被触发的时间，包含各环节的延迟时间
     */
    public void onFirstLocalAudioPkgSend(long uid, int elapsed) {
    }

    /**
     * 第一个视频包发送
     *
     * @param uid 用户id
     * @param elapsed 从加入当前频道到本回调被触发的时间，包含各环节的延迟时间
     */
    public void onFirstLocalVideoPkgSend(long uid, int elapsed) {
    }

    /**
     * 网络质量
     * @param uid 用户id
     * @param deltaUp 上行网络质量
     * @param deltaDown 下行网络质量
     */
    public void onNetworkQuality(long uid, int deltaUp, int deltaDown) {
    }
}
