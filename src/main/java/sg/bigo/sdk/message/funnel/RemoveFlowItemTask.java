/*
 * Discards the flow stat for one (senderUid, fromSeqId) pair without reporting it, unlike
 * MarkEndTask. Removing a key that is not present changes nothing.
 */
package sg.bigo.sdk.message.funnel;

import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class RemoveFlowItemTask implements Runnable {
    final FunnelStatHelper helper;
    final long fromSeqId;
    final long senderUid;

    public RemoveFlowItemTask(FunnelStatHelper helper, long senderUid, long fromSeqId) {
        this.helper = helper;
        this.senderUid = senderUid;
        this.fromSeqId = fromSeqId;
    }

    public final void run() {
        AppMethodBeat.i(16520);
        Pair<Long, Long> key = Pair.create(Long.valueOf(this.senderUid), Long.valueOf(this.fromSeqId));
        this.helper.flowStats.remove(key);
        AppMethodBeat.o(16520);
    }
}
