/*
 * Shared request fields for funnel stats, which toMap and toString render under the same lowercase
 * keys.
 */
package sg.bigo.sdk.message.funnel;

import java.util.HashMap;
import java.util.Map;

abstract class SessionStatBase {
    protected long reqKey;
    protected int origin;
    protected int resCode;
    protected long reqTime;
    protected long resTime;
    /**
     * startTime is stored, but neither toMap nor toString reports it.
     */
    public long startTime;
    public long myUid;

    public SessionStatBase() {
    }

    /**
     * Returns a new HashMap on each call, so subclasses such as FunnelStat can add their own
     * entries.
     */
    protected Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("reqkey", String.valueOf(this.reqKey));
        map.put("rescode", String.valueOf(this.resCode));
        map.put("reqtime", String.valueOf(this.reqTime));
        map.put("restime", String.valueOf(this.resTime));
        map.put("origin", String.valueOf(this.origin));
        map.put("myuid", String.valueOf(this.myUid));
        return map;
    }

    @Override
    public String toString() {
        return "reqkey=" + this.reqKey + "," + "rescode" + "=" + this.resCode + "," + "reqtime" + "=" + this.reqTime + "," + "restime" + "=" + this.resTime + "," + "origin" + "=" + this.origin + "," + "myuid" + "=" + this.myUid;
    }
}
