/*
 * Copies the state of a stored session stat into a FunnelStat supplied by the caller through
 * copyFrom, and leaves the session in the helper. The session is found through resolveReqKey, so a
 * zero reqKey falls back to the seq mapping. When nothing is found, the miss is logged and the
 * target is left unchanged.
 */
package sg.bigo.sdk.message.funnel;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.Log;

public final class SessionFunnelCopyTask implements Runnable {
    final FunnelStatHelper helper;
    final long reqKey;
    final FunnelStat stat;
    final int seq;

    public SessionFunnelCopyTask(FunnelStatHelper helper, long reqKey, int seq, FunnelStat out) {
        this.helper = helper;
        this.reqKey = reqKey;
        this.seq = seq;
        this.stat = out;
    }

    public final void run() {
        AppMethodBeat.i(16514);
        SessionFunnelStat sessionFunnelStat = null;
        long realReqKey = this.helper.resolveReqKey(this.reqKey, this.seq);
        if (realReqKey == 0) {
            Log.e("StatHelper", "getSessionFunnelStat error: reqkey is null");
        } else {
            sessionFunnelStat = (SessionFunnelStat) this.helper.sessionStats.get(realReqKey, null);
        }
        if (sessionFunnelStat == null) {
            Log.e("StatHelper", "sessionFunnelStatCopy error: sessionFunnelStat is null");
            AppMethodBeat.o(16514);
            return;
        }
        // The target is filled on whichever thread runs this task, so the caller may read it only
        // after the task has run.
        this.stat.copyFrom(sessionFunnelStat);
        AppMethodBeat.o(16514);
    }
}
