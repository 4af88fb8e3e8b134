package sg.bigo.cupid.featurelikeelite.stat.download;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

/**
 * Stop handler for one session. It settles the watch time, total time and exit state, but leaves
 * the report registered.
 */
public final class PlayerStatHelper$1 implements Runnable {
    final PlayerStatHelper val$helper;
    final int val$sessionId;
    final int val$reason;

    public PlayerStatHelper$1(PlayerStatHelper playerStatHelper, int sessionId, int reason) {
        this.val$helper = playerStatHelper;
        this.val$sessionId = sessionId;
        this.val$reason = reason;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(45909);
        PlayStatReport playStat = this.val$helper.getPlayerStat(this.val$sessionId);
        if (playStat == null) {
            Log.e("SDKVideoPlayerStatHelper", "markMediaStop when mCurPlayStat is null");
            AppMethodBeat.o(45909);
            return;
        }
        if (playStat.lastPlayTime > 0) {
            // With no earlier record, watch time runs from lastPlayTime; otherwise the span since
            // timeLastRecord is added to it.
            if (playStat.timeWatch < 0 || playStat.timeLastRecord <= 0) {
                playStat.timeWatch = (int) (SystemClock.elapsedRealtime() - playStat.lastPlayTime);
            } else {
                playStat.timeWatch = (int) (((long) playStat.timeWatch) + (SystemClock.elapsedRealtime() - playStat.timeLastRecord));
            }
        }
        if (playStat.timeDownloadStart > 0) {
            playStat.timeTotal = (int) (SystemClock.elapsedRealtime() - playStat.timeDownloadStart);
        }
        // Map the stop reason to the reported exit state
        short exitState = (short) 0;
        // Unlisted reasons keep 0. Reasons 3 and 5 become 4 instead of 3 when at least one wait
        // was counted.
        switch (this.val$reason) {
            case 1:
                exitState = (short) 6;
                break;
            case 2:
            case 6:
            case 7:
                exitState = (short) 1;
                break;
            case 3:
            case 5:
                if (playStat.extraInfo == null || playStat.extraInfo.waitCount <= 0) {
                    exitState = (short) 3;
                    break;
                } else {
                    exitState = (short) 4;
                    break;
                }
            case 4:
                exitState = (short) 2;
                break;
        }
        playStat.exitState = exitState;
        Log.i("SDKVideoPlayerStatHelper", "markMediaStop, " + this.val$sessionId + ", exitStat is " + exitState);
        AppMethodBeat.o(45909);
    }
}
