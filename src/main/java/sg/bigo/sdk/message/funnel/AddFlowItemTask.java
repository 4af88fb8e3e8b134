/*
 * Adds one message's flow stat to the helper's flowStats map under its (sender, fromSeqId) pair.
 * If a stat already exists for that key, it only logs, so a repeated add keeps the first stat and
 * its start time.
 */
package sg.bigo.sdk.message.funnel;

import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

public final class AddFlowItemTask implements Runnable {
    final FunnelStatHelper helper;
    final FunnelStat stat;

    public AddFlowItemTask(FunnelStatHelper helper, FunnelStat newFlowItem) {
        this.helper = helper;
        this.stat = newFlowItem;
    }

    public final void run() {
        AppMethodBeat.i(16510);
        Pair<Long, Long> key = Pair.create(Long.valueOf(this.stat.sender), Long.valueOf(this.stat.fromSeqId));
        if (this.helper.flowStats.containsKey(key)) {
            Log.e("StatHelper", "addFlowItem error, stat is exist, key=" + key);
            AppMethodBeat.o(16510);
            return;
        }
        this.helper.flowStats.put(key, this.stat);
        AppMethodBeat.o(16510);
    }
}
