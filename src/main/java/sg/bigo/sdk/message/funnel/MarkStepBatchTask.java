/*
 * Applies the same step, next step and uptime to the flow stats of many messages, doing as a batch
 * what FunnelStatHelper.markStep does for one message.
 */
package sg.bigo.sdk.message.funnel;

import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collection;

import sg.bigo.log.Log;

public final class MarkStepBatchTask implements Runnable {
    final FunnelStatHelper helper;
    final Collection keys;
    final int nextStep;
    final int step;
    final long uptime;

    public MarkStepBatchTask(FunnelStatHelper helper, Collection keys, int step, int nextStep, long uptime) {
        this.helper = helper;
        this.keys = keys;
        this.step = step;
        this.nextStep = nextStep;
        this.uptime = uptime;
    }

    public final void run() {
        AppMethodBeat.i(16516);
        // Null keys are skipped and keys without a stat are only logged, so one bad key does not
        // stop the rest of the batch.
        for (Pair<Long, Long> key : (Collection<Pair<Long, Long>>) this.keys) {
            Log.i("StatHelper", "markStep, key=" + key);
            if (key != null) {
                FunnelStat flowStat = (FunnelStat) this.helper.flowStats.get(key);
                if (flowStat == null) {
                    Log.e("StatHelper", "markStep error, stat is not exist, key=" + key);
                    continue;
                }
                // The result of markStep is only logged, and a rejected step leaves the stat in
                // place.
                Log.i("StatHelper", "markStep, result --> " + flowStat.markStep(this.step, this.nextStep, this.uptime));
            }
        }
        AppMethodBeat.o(16516);
    }
}
