/*
 * Records one ad load attempt, with its strategy, status, load type and start time, plus error
 * codes the caller may set afterwards, and serializes it to JSON.
 */
package com.proxy.ad.adsdk.network.payload;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadEvent {
    private long beginTs;
    public int errCode;
    private int loadType;
    private int status;
    private String strategyId;
    public int subErrCode;
    private long ts;

    public LoadEvent(String strategyId, int status, int loadType, long beginTs) {
        AppMethodBeat.i(26614);
        this.strategyId = strategyId;
        this.status = status;
        this.loadType = loadType;
        this.beginTs = beginTs;
        // ts is stamped at construction in milliseconds; beginTs is kept exactly as the caller
        // gave it.
        this.ts = System.currentTimeMillis();
        AppMethodBeat.o(26614);
    }

    public final JSONObject toJson() {
        AppMethodBeat.i(26615);
        JSONObject json = new JSONObject();
        try {
            // The strategy id is sent under the slot key. errCode and subErrCode are 0 unless they
            // are set before toJson is called.
            json.put("slot", this.strategyId);
            json.put("status", this.status);
            json.put("load_type", this.loadType);
            json.put("err_code", this.errCode);
            json.put("sub_err_code", this.subErrCode);
            json.put("begin_ts", this.beginTs);
            json.put("ts", this.ts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26615);
        return json;
    }
}
