/*
 * Finishes one play session's statistics as a posted task: it looks up the session's
 * PlayStatReport through PlayerStatHelper, copies the player's final counters into it when they
 * are given, and marks whether a pre-downloaded file for the same URL was hit. It then queues the
 * report as a deferred general event and drops it from the helper's registry. Holding the helper,
 * session id and stats as fields lets the whole step run as a Runnable. It must be the last call
 * for that session, since afterwards the report is gone.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.cupid.featurelikeelite.filetransfer.FileTransferController;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class MarkPlaySessionEndTask implements Runnable {
    final PlayerStatHelper helper;
    final int sessionId;
    final com.lorlator.mobile.localplayer.LocalPlayerSession.PlayerStats stats;

    public MarkPlaySessionEndTask(PlayerStatHelper playerStatHelper, int sessionId, com.lorlator.mobile.localplayer.LocalPlayerSession.PlayerStats playerStats) {
        this.helper = playerStatHelper;
        this.sessionId = sessionId;
        this.stats = playerStats;
    }

    @Override
    public final void run() {
        // AppMethodBeat.i and AppMethodBeat.o bracket the method for tracing with the same id, so
        // each return path below calls o before leaving.
        AppMethodBeat.i(45910);
        PlayerStatHelper playerStatHelper = this.helper;
        int sessionId = this.sessionId;
        com.lorlator.mobile.localplayer.LocalPlayerSession.PlayerStats playerStats = this.stats;
        new StringBuilder("markPlaySessionEnd ").append(sessionId);
        // If no report is stored under this id yet, the lookup binds the pending report kept under
        // -1 to it, so a session whose id was never seen before can still be ended.
        PlayStatReport playStat = playerStatHelper.getPlayerStat(sessionId);
        if (playStat == null) {
            Log.e("SDKVideoPlayerStatHelper", "markPlaySessionEnd when mCurPlayStat is null");
            AppMethodBeat.o(45910);
            return;
        }
        // Null player stats still let the report go out, carrying only the fields set earlier in
        // the session.
        if (playerStats != null) {
            playStat.fileSize = playerStats.audioBlockSize;
            playStat.videoDuration = playerStats.videoBlockSize;
            // The zero check keeps the division defined; with audioBlockSize 1,024,000 and
            // videoBlockSize 8,000 the result is 1,024,000 / 1024 * 1000 * 8 / 8,000 = 1000.
            if (playerStats.videoBlockSize > 0) {
                // bytes and milliseconds to kbit/s
                playStat.bitrate = (int) ((((((double) playerStats.audioBlockSize) / 1024.0d) * 1000.0d) * 8.0d) / ((double) playerStats.videoBlockSize));
            }
            playStat.playedFrames = playerStats.progress;
            playStat.progressPercent = playerStats.downloadRate;
            playStat.stallCount = playerStats.videoFrameRate;
            playStat.stallTime = playerStats.videoWidth;
            playStat.playErrorBits = playerStats.codecFlags;
            playStat.level = playerStats.audioCodec;
            playStat.videoWidth = playerStats.sampleRate;
            playStat.videoHeight = playerStats.channelCount;
            playStat.flags = playerStats.bufferSizeMs;
            playStat.codecType = playerStats.cacheCount;
            playStat.audioRate = playerStats.cacheMissCount;
            playStat.audioChannels = playerStats.blockEmptyCount;
            playStat.bufferCount = playerStats.seekCount;
            playStat.cacheHits = playerStats.renderTimeMs;
            playStat.cacheMisses = playerStats.dropFrameCount;
            playStat.rebufferCount = playerStats.lostPacketCount;
            playStat.seekCount = playerStats.lossRatio;
            playStat.renderCount = playerStats.jitterMs;
            playStat.dropCount = playerStats.rttMs;
            playStat.lostPackets = playerStats.stallRate;
            playStat.retransmits = playerStats.receiveBitrate;
            playStat.jitterMs = playerStats.sendBitrate;
            playStat.mode = playerStats.firstFrameTimeMs;
            playStat.subMode = playerStats.firstBFrameTimeMs;
            playStat.rttMs = playerStats.bufferDurationMs;
            playStat.bandwidthKbps = playerStats.bufferedMs;
            playStat.startupMs = playerStats.renderTimeoutFrames;
            playStat.firstFrameMs = playerStats.networkThresholdMs;
            playStat.bufferMs = playerStats.tipType;
            playStat.hwFlags = playerStats.firmwareFlags;
            playStat.hwCount = playerStats.cpuLevel;
            playStat.hwState = playerStats.extraFlag;
            playStat.lostBytes = playerStats.externalInfo;
            // The three timeline strings are filled only when tsStats exists and reports a
            // positive count; otherwise they keep whatever value the report already had.
            if (!(playerStats.tsStats == null || playerStats.tsStats.count <= 0)) {
                playStat.timelineTimes = PlayerStatHelper.joinInts(playerStats.tsStats.sizes);
                playStat.timelineTypes = PlayerStatHelper.joinInts(playerStats.tsStats.offsets);
                playStat.timelineValues = PlayerStatHelper.joinInts(playerStats.tsStats.durations);
            }
            if (playerStats.breakpoints != null) {
                playStat.extraShorts = PlayerStatHelper.joinShorts(playerStats.breakpoints.entries);
            }
            // The index list is sent only for session ids that are multiples of 20, including 0,
            // and only when the extra stats count is nonzero.
            if (!(sessionId % 20 != 0 || playerStats.extraStats == null || playerStats.extraStats.count == 0)) {
                playStat.indexList = PlayerStatHelper.joinInts(playerStats.extraStats.values);
            }
            playStat.netMs = playerStats.maxBandwidth;
            playStat.decodeMs = playerStats.micBandwidth;
            if (playerStats.qualitySamples != null) {
                playStat.sampleList = PlayerStatHelper.joinShorts(playerStats.qualitySamples);
            }
        }
        playStat.versionCode = FileTransferController.getInstance().getVersionCode();
        // A pre-download record for the same URL means the played file was fetched ahead of time:
        // both records get hitType 1, and the download record is reported and asked to remove
        // itself.
        DownloadStat stat = PreDownloadStatHelper.getInstance().getStat(playStat.url);
        if (stat != null) {
            stat.hitType = 1;
            playStat.hitType = 1;
            stat.report();
            stat.removeSelf();
        } else {
            playStat.hitType = 0;
        }
        // Marks the report as sent before it is queued for the stats SDK.
        playStat.reportSent = 1;
        Log.i("SDKVideoPlayerStatHelper", "sendStat");
        if (playStat != null) {
            int timeStartPlay = playStat.timeStartPlay;
            int timeTotal = playStat.timeTotal;
            new StringBuilder("play alert check timeStartPlay=").append(timeStartPlay).append(" timeTotal=").append(timeTotal);
            // The map is built from the report's current fields, so every copy made above has to
            // happen before this call.
            Map<String, String> toReportMap = playStat.toReportMap();
            BLiveStatisSDK.instance().reportGeneralEventDefer("0103002", toReportMap);
        }
        // Removing the entry ends the session; a later lookup with this id would find nothing of
        // its own and would claim any new pending report instead.
        playerStatHelper.removePlayerStat(sessionId);
        AppMethodBeat.o(45910);
    }
}
