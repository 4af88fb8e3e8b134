/*
 * Records how one channel join went: timing, server addresses, session id and the caller's
 * identity. StatsCollector fills it in, and toMap flattens it into strings for logging. Times are
 * SystemClock.elapsedRealtime readings or differences between them, in milliseconds.
 */
package sg.bigo.opensdk.stats;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public final class ChannelStats implements StatsSource {
    int joinServerMs;
    /**
     * Holds the elapsedRealtime at which the join began. StatsCollector reads 0 as meaning no join
     * has started.
     */
    public long joinStartMs;
    public int joinMs = 0;
    public int joinResCode;
    long lbsExpireMs;
    int lbsServerMs;
    public long leaveMs;
    public int lbsNodeCount = 0;
    public long sid;
    public String vsIp;
    public String msIp;
    public int tokenLeftMs = 0;
    public String userName;
    public String channelName;
    public String token;
    public int registMs = 0;
    public long serverConnectStartMs;
    public long serverConnectedMs;
    /**
     * Set by StatsCollector.setRole only while joinStartMs is still 0.
     */
    public byte role = 0;
    public long uid = 0;
    long totalMs;

    public final void setJoinResCode(int resCode) {
        AppMethodBeat.i(29437);
        this.joinResCode = resCode;
        // Measures from joinStartMs; for example, a start of 10000 and a current reading of 10350
        // give 350. If no join was started, the result is the whole uptime cast to int.
        this.joinMs = (int) (SystemClock.elapsedRealtime() - this.joinStartMs);
        AppMethodBeat.o(29437);
    }

    public final Map<String, String> toMap() {
        AppMethodBeat.i(29438);
        HashMap hashMap = new HashMap();
        // String.valueOf writes a null name, channel, IP or token as the text "null". The keys end
        // in "Ts" although the values are millisecond durations.
        hashMap.put("user", String.valueOf(this.userName));
        hashMap.put("uid", String.valueOf(this.uid));
        hashMap.put("channel", String.valueOf(this.channelName));
        hashMap.put("sid", String.valueOf(this.sid));
        hashMap.put("totalTs", String.valueOf(this.totalMs));
        hashMap.put("registTs", String.valueOf(this.registMs));
        hashMap.put("joinTs", String.valueOf(this.joinMs));
        hashMap.put("joinResCode", String.valueOf(this.joinResCode));
        hashMap.put("joinServerTs", String.valueOf(this.joinServerMs));
        hashMap.put("vsIp", String.valueOf(this.vsIp));
        hashMap.put("msIp", String.valueOf(this.msIp));
        hashMap.put("token", String.valueOf(this.token));
        hashMap.put("tokenLeftTs", String.valueOf(this.tokenLeftMs));
        AppMethodBeat.o(29438);
        return hashMap;
    }
}
