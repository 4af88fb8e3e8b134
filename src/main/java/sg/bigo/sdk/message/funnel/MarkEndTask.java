/*
 * Ends one message's flow. It removes the stat for (senderUid, fromSeqId) from the helper and
 * reports its toMap data through BLiveStatisSDK, doing for one key what FunnelStatHelper.markEnd
 * does for many. A missing stat is only logged. A stat whose toMap returns null is still removed
 * but not reported.
 */
package sg.bigo.sdk.message.funnel;

import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class MarkEndTask implements Runnable {
    final FunnelStatHelper helper;
    final long fromSeqId;
    final long senderUid;

    public MarkEndTask(FunnelStatHelper helper, long senderUid, long fromSeqId) {
        this.helper = helper;
        this.senderUid = senderUid;
        this.fromSeqId = fromSeqId;
    }

    public final void run() {
        AppMethodBeat.i(16518);
        Pair<Long, Long> key = Pair.create(Long.valueOf(this.senderUid), Long.valueOf(this.fromSeqId));
        // Because the stat is removed before reporting, the periodic sweep can no longer find and
        // report it again.
        FunnelStat flowStat = (FunnelStat) this.helper.flowStats.remove(key);
        if (flowStat == null) {
            Log.e("StatHelper", "markEnd error, stat is not exist, key=" + key);
            AppMethodBeat.o(16518);
            return;
        }
        Map<String, String> data = flowStat.toMap();
        if (data != null) {
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101058", data);
            Log.i("StatHelper", "markEnd, report stat data --> " + flowStat);
            AppMethodBeat.o(16518);
            return;
        }
        Log.e("StatHelper", "markEnd, report stat data invalid --> " + flowStat);
        AppMethodBeat.o(16518);
    }
}
