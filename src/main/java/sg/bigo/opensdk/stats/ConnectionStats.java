/*
 * Keeps the last reported connection state and network type, and exposes them as two string
 * entries.
 */
package sg.bigo.opensdk.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionStats implements StatsSource {
    public int lastConnectState;
    public int lastNetType;

    public final Map<String, String> toMap() {
        AppMethodBeat.i(29467);
        HashMap hashMap = new HashMap();
        hashMap.put("lastConnectState", String.valueOf(this.lastConnectState));
        hashMap.put("lastNetType", String.valueOf(this.lastNetType));
        AppMethodBeat.o(29467);
        return hashMap;
    }
}
