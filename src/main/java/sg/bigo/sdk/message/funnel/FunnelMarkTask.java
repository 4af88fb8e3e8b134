/*
 * Applies a batch of step marks to the helper's flow stats, each mark packed into a ContentValues
 * with the keys that FunnelStatHelper.toContentValues writes. An entry must carry sender, fromseq,
 * step, nextstep and uptime. The first missing field is logged and that entry is skipped, while
 * the rest of the batch carries on. Entries whose (sender, fromSeq) pair has no stat are also
 * logged and skipped, so a mark only advances a flow that was added earlier.
 */
package sg.bigo.sdk.message.funnel;

import android.content.ContentValues;

import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

public final class FunnelMarkTask implements Runnable {
    final FunnelStatHelper helper;
    final ContentValues[] values;

    public FunnelMarkTask(FunnelStatHelper helper, ContentValues[] values) {
        this.helper = helper;
        this.values = values;
    }

    public final void run() {
        AppMethodBeat.i(16517);
        for (ContentValues value : this.values) {
            if (value == null) {
                Log.e("imsdk-db", "markStep fail, values is null.");
            } else {
                Long sender = value.getAsLong("key_funnel_msg_sender");
                if (sender == null) {
                    Log.e("imsdk-db", "markStep fail, senderUid is null.");
                } else {
                    Long fromSeqId = value.getAsLong("key_funnel_msg_fromseq");
                    if (fromSeqId == null) {
                        Log.e("imsdk-db", "markStep fail, fromSeq is null.");
                    } else {
                        Integer step = value.getAsInteger("key_funnel_step");
                        if (step == null) {
                            Log.e("imsdk-db", "markStep fail, step is null.");
                        } else {
                            Integer nextStep = value.getAsInteger("key_funnel_nextstep");
                            if (nextStep == null) {
                                Log.e("imsdk-db", "markStep fail, nextStep is null.");
                            } else {
                                Long uptime = value.getAsLong("key_funnel_uptime");
                                if (uptime == null) {
                                    Log.e("imsdk-db", "markStep fail, uptime is null.");
                                } else {
                                    // The boxed Longs read back here make a key equal to those
                                    // built with Pair.create(Long.valueOf(...)) elsewhere, because
                                    // Pair compares its parts with equals.
                                    Pair<Long, Long> key = Pair.create(sender, fromSeqId);
                                    FunnelStat stat = (FunnelStat) this.helper.flowStats.get(key);
                                    if (stat == null) {
                                        Log.e("StatHelper", "markStep error, stat is not exist, key=" + key);
                                        continue;
                                    }
                                    // The result of markStep is only logged, and a rejected step
                                    // leaves the stat in the map.
                                    Log.i("StatHelper", "markStep, result --> " + stat.markStep(step, nextStep, uptime));
                                }
                            }
                        }
                    }
                }
            }
        }
        AppMethodBeat.o(16517);
    }
}
