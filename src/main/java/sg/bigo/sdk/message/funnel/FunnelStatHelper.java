/*
 * Tracks funnel statistics for single messages, keyed by (sender, fromSeqId), and for request
 * sessions, keyed by a req key. A seq-to-req-key index lets a session be found by seq. Finished or
 * expired stats are reported through BLiveStatisSDK. Each public entry point logs its arguments
 * and then posts a Runnable to HandlerThreads.getOtherHandler() that does the map work, so within
 * this class flowStats, sessionStats and reqKeysBySeq change only inside those runnables and
 * inside the sweep in run(), which is posted to the same handler. The singleton schedules the
 * sweep when it is built, and the sweep reposts itself.
 */
package sg.bigo.sdk.message.funnel;

import android.content.ContentValues;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import androidx.core.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.message.database2.HandlerThreads;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.funnel.model.MessageReport;

public final class FunnelStatHelper implements Runnable {
    /**
     * Delay between sweeps, 2 minutes or 120000 ms. It is also the delay before the first sweep.
     */
    private static final long flowTimeoutMs;
    /**
     * Age limit of 5 minutes, or 300000 ms of uptime, after which the sweep treats a flow or
     * session stat as expired.
     */
    private static final long sessionTimeoutMs;
    /**
     * Per-message stats keyed by (senderUid, fromSeqId). In a HashMap, keys match by Pair equality
     * of the boxed Longs.
     */
    final Map<Pair<Long, Long>, FunnelStat> flowStats;
    /**
     * Session stats keyed by req key. A req key of 0 is never added, because 0 is the "not found"
     * result of the req key lookups.
     */
    final LongSparseArray<SessionFunnelStat> sessionStats;
    /**
     * Maps a request seq to the req key it was registered with, for callers that only know the
     * seq. The sweep drops a mapping once its session is gone.
     */
    private final SparseArray<Long> reqKeysBySeq;

    /**
     * Holder idiom: the instance is built when getInstance first touches this nested class, and
     * building it starts the sweep loop.
     */
    static final class SingletonHolder {
        private static final FunnelStatHelper instance;

        static {
            AppMethodBeat.i(16523);
            instance = new FunnelStatHelper();
            AppMethodBeat.o(16523);
        }
    }

    public static FunnelStatHelper getInstance() {
        AppMethodBeat.i(16524);
        FunnelStatHelper functionStatHelper = SingletonHolder.instance;
        AppMethodBeat.o(16524);
        return functionStatHelper;
    }

    private FunnelStatHelper() {
        AppMethodBeat.i(16525);
        this.flowStats = new HashMap();
        this.sessionStats = new LongSparseArray();
        this.reqKeysBySeq = new SparseArray();
        // The first sweep runs flowTimeoutMs after construction. After that, run() reposts itself.
        HandlerThreads.getOtherHandler().postDelayed(this, flowTimeoutMs);
        AppMethodBeat.o(16525);
    }

    static {
        AppMethodBeat.i(16540);
        flowTimeoutMs = TimeUnit.MINUTES.toMillis(2);
        sessionTimeoutMs = TimeUnit.MINUTES.toMillis(5);
        AppMethodBeat.o(16540);
    }

    // Reports and drops timed-out flow and session stats, clears stale seq mappings, then reschedules itself.
    public final void run() {
        AppMethodBeat.i(16526);
        long update = SystemClock.uptimeMillis();
        // Keys are collected first and removed in a second loop, because removing from the HashMap
        // while iterating its entry set would throw ConcurrentModificationException.
        List<Pair<Long, Long>> invalidFlowKeys = new ArrayList();
        for (Map.Entry<Pair<Long, Long>, FunnelStat> entry : this.flowStats.entrySet()) {
            // A flow expires once its age is at least sessionTimeoutMs. For example, a stat
            // started at uptime 1000 is expired from uptime 301000 on.
            if (Math.abs(update - ((FunnelStat) entry.getValue()).startTime) >= sessionTimeoutMs) {
                invalidFlowKeys.add(entry.getKey());
            }
        }
        for (Pair<Long, Long> key : invalidFlowKeys) {
            FunnelStat flowStat = (FunnelStat) this.flowStats.remove(key);
            if (flowStat != null) {
                // The expired flow has already been removed here. It is reported only if toMap
                // gives non-null data.
                Map<String, String> data = flowStat.toMap();
                if (data != null) {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101058", data);
                    Log.i("StatHelper", "check report stat data --> " + flowStat);
                } else {
                    Log.e("StatHelper", "check report stat data invalid --> " + flowStat);
                }
            }
        }
        List<Long> invalidSessionKeys = new ArrayList();
        int sessionSize = this.sessionStats.size();
        // A session expires only when its age is strictly greater than sessionTimeoutMs.
        for (int i = 0; i < sessionSize; i++) {
            SessionFunnelStat sessionStat = (SessionFunnelStat) this.sessionStats.valueAt(i);
            if (Math.abs(update - sessionStat.startTime) > sessionTimeoutMs) {
                invalidSessionKeys.add(Long.valueOf(sessionStat.reqKey));
            }
        }
        for (Long key2 : invalidSessionKeys) {
            // markSessionEnd only posts a runnable, so the report and removal happen after this
            // sweep returns. The nonzero req key is used directly, so seq 0 is not used for the
            // lookup.
            markSessionEnd(key2.longValue(), 0);
            this.sessionStats.get(key2.longValue());
        }
        List<Integer> invalidReqKeys = new ArrayList();
        int reqKehSize = this.reqKeysBySeq.size();
        // Sessions ended just above are still stored during this pass, so their seq mappings
        // survive until a later sweep.
        for (int i2 = 0; i2 < reqKehSize; i2++) {
            Integer seq = Integer.valueOf(this.reqKeysBySeq.keyAt(i2));
            Long key3 = (Long) this.reqKeysBySeq.get(seq.intValue());
            // A seq is dropped when its req key no longer has a session.
            if (this.sessionStats.get(key3.longValue(), null) == null) {
                invalidReqKeys.add(seq);
            }
        }
        for (Integer seq2 : invalidReqKeys) {
            this.reqKeysBySeq.remove(seq2.intValue());
        }
        HandlerThreads.getOtherHandler().postDelayed(this, flowTimeoutMs);
        AppMethodBeat.o(16526);
    }

    /**
     * Advances one message's flow on the handler thread, passing step, nextStep and uptime to
     * FunnelStat.markStep. If no stat was added for the pair, it only logs.
     */
    public final void markStep(final long senderUid, final long fromSeqId, final int step, final int nextStep, final long uptime) {
        AppMethodBeat.i(16527);
        // The mask prints senderUid's low 32 bits as unsigned, so -1 prints as 4294967295.
        Log.i("StatHelper", "markStep, senderUid=" + (senderUid & 0xffffffffL) + ", fromSeqId=" + fromSeqId + ", step=" + step + ", nextStep=" + nextStep + ", uptime=" + uptime);
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16515);
                // The key uses the full 64-bit senderUid, not the masked value logged above.
                Pair<Long, Long> key = Pair.create(Long.valueOf(senderUid), Long.valueOf(fromSeqId));
                FunnelStat funnelStat = (FunnelStat) FunnelStatHelper.this.flowStats.get(key);
                if (funnelStat == null) {
                    Log.e("StatHelper", "markStep error, stat is not exist, key=" + key);
                    AppMethodBeat.o(16515);
                    return;
                }
                Log.i("StatHelper", "markStep, result --> " + funnelStat.markStep(step, nextStep, uptime));
                AppMethodBeat.o(16515);
            }
        });
        AppMethodBeat.o(16527);
    }

    /**
     * Ends many flows. Each key's stat is removed and then reported if its toMap is non-null. Null
     * keys are skipped and unknown keys only logged. The collection is read later on the handler
     * thread, so it must not be changed after this call.
     */
    public final void markEnd(final Collection<Pair<Long, Long>> collection) {
        AppMethodBeat.i(16528);
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16519);
                for (Pair<Long, Long> key : collection) {
                    Log.i("StatHelper", "markEnd, key=" + key);
                    if (key != null) {
                        FunnelStat stat = (FunnelStat) FunnelStatHelper.this.flowStats.remove(key);
                        if (stat == null) {
                            Log.e("StatHelper", "markEnd error, stat is not exist, key=" + key);
                            continue;
                        }
                        Map<String, String> data = stat.toMap();
                        if (data != null) {
                            BLiveStatisSDK.instance().reportGeneralEventDefer("050101058", data);
                            Log.i("StatHelper", "markEnd, report stat data --> " + stat);
                        } else {
                            Log.e("StatHelper", "markEnd, report stat data invalid --> " + stat);
                        }
                    }
                }
                AppMethodBeat.o(16519);
            }
        });
        AppMethodBeat.o(16528);
    }

    /**
     * Copies the message's chat, peer and seq fields into a new MessageReport. A null message
     * returns a report with default values, and myUid is not set on it.
     */
    public static MessageReport buildMsgInfo(BigoMessage msg, long myUid) {
        AppMethodBeat.i(16529);
        MessageReport info = new MessageReport();
        if (msg == null) {
            AppMethodBeat.o(16529);
            return info;
        }
        info.myUid = myUid;
        info.chatId = msg.chatId;
        info.chatType = msg.chatType;
        info.peerUid = msg.uid;
        info.fromSeqId = msg.sendSeq;
        info.toSeqId = msg.serverSeq;
        AppMethodBeat.o(16529);
        return info;
    }

    /**
     * Packs one step mark under the key strings that FunnelMarkTask reads, so the names must match
     * on both sides.
     */
    public static ContentValues toContentValues(long sender, long fromSeq, int step, int nextStep, long uptime) {
        AppMethodBeat.i(16530);
        ContentValues values = new ContentValues();
        values.put("key_funnel_msg_sender", Long.valueOf(sender));
        values.put("key_funnel_msg_fromseq", Long.valueOf(fromSeq));
        values.put("key_funnel_step", Integer.valueOf(step));
        values.put("key_funnel_nextstep", Integer.valueOf(nextStep));
        values.put("key_funnel_uptime", Long.valueOf(uptime));
        AppMethodBeat.o(16530);
        return values;
    }

    /**
     * Registers a session stat under reqKey and indexes it by seq. A reqKey of 0 is rejected
     * before posting because resolveReqKey and findReqKey use 0 to mean "not found".
     */
    public final void addSessionFunnelStat(final long reqKey, final int seq, final SessionFunnelStat sessionStat) {
        AppMethodBeat.i(16531);
        if (reqKey == 0) {
            TraceLog.e("imsdk-message", "StatHelper#addSessionFunnelStat error: reqkey is 0.");
            AppMethodBeat.o(16531);
            return;
        }
        Log.i("StatHelper", "addSessionFunnelStat, reqkey = " + reqKey + ", seq = " + (4294967295L & ((long) seq)) + ", sessionStat = " + String.valueOf(sessionStat));
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16521);
                // A second add for the same req key is ignored, so the first stat and its seq
                // mapping remain and the new seq is not indexed.
                if (FunnelStatHelper.this.sessionStats.indexOfKey(reqKey) >= 0) {
                    Log.e("StatHelper", "addSessionFunnelStat error, sessionStat is exist, reqkey=" + sessionStat.reqKey);
                    AppMethodBeat.o(16521);
                    return;
                }
                FunnelStatHelper.this.reqKeysBySeq.put(seq, Long.valueOf(reqKey));
                FunnelStatHelper.this.sessionStats.put(reqKey, sessionStat);
                AppMethodBeat.o(16521);
            }
        });
        AppMethodBeat.o(16531);
    }

    /**
     * Drops a session without reporting it. A reqKey of 0 means the session is looked up by seq.
     */
    public final void removeSessionFunnelStat(final long reqKey, final int seq) {
        AppMethodBeat.i(16532);
        Log.i("StatHelper", "removeSessionFunnelStat, reqkey = " + reqKey + ", seq = " + (4294967295L & ((long) seq)));
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16522);
                long realReqkey = FunnelStatHelper.this.resolveReqKey(reqKey, seq);
                if (realReqkey == 0) {
                    Log.e("StatHelper", "removeSessionFunnelStat error: reqkey is null");
                    AppMethodBeat.o(16522);
                    return;
                }
                FunnelStatHelper.this.reqKeysBySeq.remove(seq);
                FunnelStatHelper.this.sessionStats.remove(realReqkey);
                AppMethodBeat.o(16522);
            }
        });
        AppMethodBeat.o(16532);
    }

    /**
     * Ends a session by removing it and its seq mapping, then reports its toMap data when that is
     * non-null. If no key can be resolved or no session is stored, it only logs.
     */
    public final void markSessionEnd(final long reqKey, final int seq) {
        AppMethodBeat.i(16533);
        Log.i("StatHelper", "markSessionEnd, reqkey = " + reqKey + ", seq = " + (4294967295L & ((long) seq)));
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16511);
                SessionFunnelStat sessionFunnelStat = null;
                long realReqKey = FunnelStatHelper.this.resolveReqKey(reqKey, seq);
                if (realReqKey == 0) {
                    Log.e("StatHelper", "getSessionFunnelStat error: reqkey is null");
                } else {
                    // The seq mapping is removed whenever a key was resolved, even if no session
                    // is stored for that key.
                    FunnelStatHelper.this.reqKeysBySeq.remove(seq);
                    sessionFunnelStat = (SessionFunnelStat) FunnelStatHelper.this.sessionStats.get(realReqKey, null);
                    if (sessionFunnelStat != null) {
                        FunnelStatHelper.this.sessionStats.remove(realReqKey);
                    }
                }
                if (sessionFunnelStat == null) {
                    Log.e("StatHelper", "markSessionEnd error: sessionFunnelStat is null");
                    AppMethodBeat.o(16511);
                    return;
                }
                Map<String, String> data = sessionFunnelStat.toMap();
                if (data != null) {
                    BLiveStatisSDK.instance().reportGeneralEventDefer("050101058", data);
                    Log.i("StatHelper", "markSessionEnd, report stat data --> " + sessionFunnelStat);
                    AppMethodBeat.o(16511);
                    return;
                }
                Log.e("StatHelper", "markSessionEnd, report stat data invalid --> " + sessionFunnelStat);
                AppMethodBeat.o(16511);
            }
        });
        AppMethodBeat.o(16533);
    }

    /**
     * Passes attr to the session's setAttrs without ending or reporting the session. The map is
     * read later on the handler thread.
     */
    public final void markSessionResStat(final long reqKey, final int seq, final Map<String, String> attr) {
        AppMethodBeat.i(16534);
        Log.i("StatHelper", "markSessionResStat, reqkey = " + reqKey + ", seq = " + (4294967295L & ((long) seq)) + ", attr  = " + attr);
        HandlerThreads.getOtherHandler().post(new Runnable() {
            public final void run() {
                AppMethodBeat.i(16513);
                SessionFunnelStat sessionFunnelStat = null;
                long realReqKey = FunnelStatHelper.this.resolveReqKey(reqKey, seq);
                if (realReqKey == 0) {
                    Log.e("StatHelper", "getSessionFunnelStat error: reqkey is null");
                } else {
                    sessionFunnelStat = (SessionFunnelStat) FunnelStatHelper.this.sessionStats.get(realReqKey, null);
                }
                if (sessionFunnelStat == null) {
                    Log.e("StatHelper", "markSessionResStat error: sessionFunnelStat is null");
                    AppMethodBeat.o(16513);
                    return;
                }
                sessionFunnelStat.setAttrs(attr);
                AppMethodBeat.o(16513);
            }
        });
        AppMethodBeat.o(16534);
    }

    // Falls back to the req key registered for the seq when no req key is given.
    final long resolveReqKey(long reqKey, int seq) {
        AppMethodBeat.i(16535);
        // A nonzero reqKey is returned as it is, even if no session exists for it. For example,
        // resolveReqKey(0, 7) returns the key registered for seq 7, or 0 when there is none.
        if (reqKey == 0) {
            reqKey = findReqKey(seq);
        }
        AppMethodBeat.o(16535);
        return reqKey;
    }

    /**
     * Returns 0 when the seq has no mapping, and callers treat 0 as "no session".
     */
    private long findReqKey(int seq) {
        AppMethodBeat.i(16536);
        Long key = (Long) this.reqKeysBySeq.get(seq);
        if (key != null) {
            long longValue = key.longValue();
            AppMethodBeat.o(16536);
            return longValue;
        }
        AppMethodBeat.o(16536);
        return 0;
    }
}
