/*
 * Records a session's response code and response time as the "rescode" and "restime" attributes of
 * its SessionFunnelStat. The session is found through resolveReqKey, so a zero reqKey falls back
 * to the seq mapping. If no key or no session is found, the task only logs. The session is neither
 * ended nor reported here.
 */
package sg.bigo.sdk.message.funnel;

import androidx.collection.ArrayMap;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.log.Log;

public final class MarkSessionResStatTask implements Runnable {
    final FunnelStatHelper helper;
    final long reqKey;
    final int resCode;
    final long resTime;
    final int seq;

    public MarkSessionResStatTask(FunnelStatHelper helper, long reqKey, int seq, int resCode, long resTime) {
        this.helper = helper;
        this.reqKey = reqKey;
        this.seq = seq;
        this.resCode = resCode;
        this.resTime = resTime;
    }

    public final void run() {
        AppMethodBeat.i(16512);
        SessionFunnelStat sessionFunnelStat = null;
        long realReqKey = this.helper.resolveReqKey(this.reqKey, this.seq);
        if (realReqKey == 0) {
            Log.e("StatHelper", "getSessionFunnelStat error: reqkey is null");
        } else {
            sessionFunnelStat = (SessionFunnelStat) this.helper.sessionStats.get(realReqKey, null);
        }
        if (sessionFunnelStat == null) {
            Log.e("StatHelper", "markSessionResStat error: sessionFunnelStat is null");
            AppMethodBeat.o(16512);
            return;
        }
        // Both values are stored as decimal strings, so resCode 200 and resTime 35 become "200"
        // and "35".
        Map<String, String> attrs = new ArrayMap<>();
        attrs.put("rescode", String.valueOf(this.resCode));
        attrs.put("restime", String.valueOf(this.resTime));
        sessionFunnelStat.setAttrs(attrs);
        AppMethodBeat.o(16512);
    }
}
