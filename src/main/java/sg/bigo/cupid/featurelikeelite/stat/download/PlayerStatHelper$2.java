package sg.bigo.cupid.featurelikeelite.stat.download;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.cupid.featurelikeelite.filetransfer.FileTransferController;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

/**
 * Ends a session: it copies the player's figures into the report, sends the report, then
 * unregisters it. If the id has no report yet, the lookup claims the pending one.
 */
public final class PlayerStatHelper$2 implements Runnable {
    final PlayerStatHelper val$helper;
    final int val$sessionId;
    final com.lorlator.mobile.localplayer.a_2.c_2 val$stats;

    public PlayerStatHelper$2(PlayerStatHelper playerStatHelper, int sessionId, com.lorlator.mobile.localplayer.a_2.c_2 playerStats) {
        this.val$helper = playerStatHelper;
        this.val$sessionId = sessionId;
        this.val$stats = playerStats;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(45910);
        PlayerStatHelper playerStatHelper = this.val$helper;
        int sessionId = this.val$sessionId;
        com.lorlator.mobile.localplayer.a_2.c_2 playerStats = this.val$stats;
        new StringBuilder("markPlaySessionEnd ").append(sessionId);
        PlayStatReport playStat = playerStatHelper.getPlayerStat(sessionId);
        if (playStat == null) {
            Log.e("SDKVideoPlayerStatHelper", "markPlaySessionEnd when mCurPlayStat is null");
            AppMethodBeat.o(45910);
            return;
        }
        if (playerStats != null) {
            playStat.fileSize = playerStats.a;
            playStat.videoDuration = playerStats.b;
            // Skipped when the duration is 0 or less, which avoids dividing by zero; e.g. 1048576
            // bytes over 8000 ms gives 1024.
            if (playerStats.b > 0) {
                // bytes and milliseconds to kbit/s
                playStat.bitrate = (int) ((((((double) playerStats.a) / 1024.0d) * 1000.0d) * 8.0d) / ((double) playerStats.b));
            }
            playStat.playedFrames = playerStats.c;
            playStat.progressPercent = playerStats.d;
            playStat.stallCount = playerStats.e;
            playStat.stallTime = playerStats.f;
            playStat.playErrorBits = playerStats.g;
            playStat.level = playerStats.h;
            playStat.videoWidth = playerStats.i;
            playStat.videoHeight = playerStats.j;
            playStat.flags = playerStats.k;
            playStat.codecType = playerStats.l;
            playStat.audioRate = playerStats.m;
            playStat.audioChannels = playerStats.n;
            playStat.bufferCount = playerStats.o;
            playStat.cacheHits = playerStats.p;
            playStat.cacheMisses = playerStats.q;
            playStat.rebufferCount = playerStats.r;
            playStat.seekCount = playerStats.s;
            playStat.renderCount = playerStats.t;
            playStat.dropCount = playerStats.u;
            playStat.lostPackets = playerStats.v;
            playStat.retransmits = playerStats.w;
            playStat.jitterMs = playerStats.x;
            playStat.mode = playerStats.y;
            playStat.subMode = playerStats.z;
            playStat.rttMs = playerStats.A;
            playStat.bandwidthKbps = playerStats.B;
            playStat.startupMs = playerStats.C;
            playStat.firstFrameMs = playerStats.D;
            playStat.bufferMs = playerStats.E;
            playStat.hwFlags = playerStats.H;
            playStat.hwCount = playerStats.I;
            playStat.hwState = playerStats.J;
            playStat.lostBytes = playerStats.M;
            // The timeline strings are filled only when F reports a positive count.
            if (!(playerStats.F == null || playerStats.F.a <= 0)) {
                playStat.timelineTimes = PlayerStatHelper.joinInts(playerStats.F.c);
                playStat.timelineTypes = PlayerStatHelper.joinInts(playerStats.F.b);
                playStat.timelineValues = PlayerStatHelper.joinInts(playerStats.F.d);
            }
            if (playerStats.N != null) {
                playStat.extraShorts = PlayerStatHelper.joinShorts(playerStats.N.a);
            }
            // The index list is sent only for session ids that are multiples of 20, including 0,
            // and only when G's count is nonzero.
            if (!(sessionId % 20 != 0 || playerStats.G == null || playerStats.G.a == 0)) {
                playStat.indexList = PlayerStatHelper.joinInts(playerStats.G.b);
            }
            playStat.netMs = playerStats.K;
            playStat.decodeMs = playerStats.L;
            if (playerStats.P != null) {
                playStat.sampleList = PlayerStatHelper.joinInts(playerStats.P);
            }
        }
        playStat.versionCode = FileTransferController.getInstance().getVersionCode();
        DownloadStat stat = PreDownloadStatHelper.getInstance().getStat(playStat.url);
        // A matching pre-download stat is reported and removed here, so it is sent only once, and
        // both records get hitType 1.
        if (stat != null) {
            stat.hitType = 1;
            playStat.hitType = 1;
            stat.report();
            stat.removeSelf();
        } else {
            playStat.hitType = 0;
        }
        playStat.reportSent = 1;
        Log.i("SDKVideoPlayerStatHelper", "sendStat");
        if (playStat != null) {
            int timeStartPlay = playStat.timeStartPlay;
            int timeTotal = playStat.timeTotal;
            new StringBuilder("play alert check timeStartPlay=").append(timeStartPlay).append(" timeTotal=").append(timeTotal);
            Map<String, String> toReportMap = playStat.toReportMap();
            BLiveStatisSDK.instance().reportGeneralEventDefer("0103002", toReportMap);
        }
        // Removed last, after reporting. A later lookup of this id would claim the next pending
        // report instead.
        playerStatHelper.removePlayerStat(sessionId);
        AppMethodBeat.o(45910);
    }
}
