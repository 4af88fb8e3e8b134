/*
 * Two flags that StatsCollector sets when the token is warned about or has expired. Nothing here
 * resets them, and toMap writes them as "true" or "false".
 */
package sg.bigo.opensdk.stats;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class TokenStats implements StatsSource {
    public boolean tokenExpired;
    public boolean tokenWarned;

    public final Map<String, String> toMap() {
        AppMethodBeat.i(29470);
        HashMap hashMap = new HashMap();
        hashMap.put("tokenWarned", String.valueOf(this.tokenWarned));
        hashMap.put("tokenExpired", String.valueOf(this.tokenExpired));
        AppMethodBeat.o(29470);
        return hashMap;
    }
}
