/*
 * Collects diagnostics for one session attempt and turns them into a flat string map for a
 * reporter. A SessionStat holds session-wide counters and an ordered flow list of StatItem steps,
 * each tagged with one of the STEP_ codes. toMap copies the scalar fields and serializes flow to a
 * JSON array string through flowToJson. Both toString and toMap leave out lbsItems, linkdItems,
 * lastHost, lastIp, startTime and netIdx.
 */
package sg.bigo.opensdk.rtm.internal.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SessionStat {

    /**
     * Step codes are stored in StatItem.step and written out as their numeric value; STEP_NONE
     * also serves as the default errCode.
     */
    public static byte STEP_NONE = 0;
    public static byte STEP_LBS = 1;
    public static byte STEP_DNS = 2;
    public static byte STEP_TCP = 3;
    public static byte STEP_HANDSHAKE = 4;
    public static byte STEP_LOGIN = 5;
    public static byte STEP_PROXY = 6;
    public static byte STEP_RETRY = 7;
    public static byte STEP_CLOSE = 8;
    public static byte STEP_PING = 9;
    public static byte STEP_SEND = 10;
    public static byte STEP_RECV = 11;
    public static byte STEP_OTHER = 12;
    public String lastHost;
    public String lastIp;
    public String netName;
    public short autoIncId;
    /**
     * Both final indexes start at -2 and are reported as they stand by toString and toMap until a
     * caller assigns them.
     */
    public short lbsFinalIdx = -2;
    public short linkdFinalIdx = -2;
    public byte sessionType;
    public long startTime = -1;
    public int netIdx = -1;
    public int ts;
    public int timeTotal;
    public int timeLastOnline;
    public final Object lock = new Object();
    /**
     * Steps stay in the order they were appended, and flowToJson serializes them in that order.
     */
    public List<StatItem> flow = new ArrayList<>();
    /**
     * Insertion-ordered maps keyed by string, so iteration follows the order in which entries were
     * put.
     */
    public LinkedHashMap<String,StatItem> lbsItems = new LinkedHashMap<>();
    public LinkedHashMap<String,StatItem> linkdItems = new LinkedHashMap<>();

    /**
     * One step in the session flow; port is a short, so a port above 32767 is stored as a negative
     * value and both printers mask it back into 0..65535.
     */
    public static final class StatItem {

        public Map<String, String> extraMap = new HashMap<>();
        public short port;
        /**
         * Defaults to STEP_NONE, which is 0, widened from byte to short.
         */
        short errCode = SessionStat.STEP_NONE;
        public short proc;
        short timeCost;
        int ts;
        public int ip;
        public int proxyIp;
        byte step;
        byte dnsCode= 0;
        public byte exchangeKeyType;
        long startTime;
        String host;

        @Override
        public String toString() {
            // The mask turns the signed port back into its unsigned value: port 50000 is stored as
            // -15536 and prints as 50000.
            return "StatItem{" +
                    "step=" + this.step +
                    ",host=" + this.host +
                    ",dnsCode=" + this.dnsCode +
                    ",ip=" + this.ip +
                    ",port=" + (this.port & ((1 << 16) - 1)) +
                    ",proxyIp=" + this.proxyIp +
                    ",exchangeKeyType=" + this.exchangeKeyType +
                    ",errCode=" + this.errCode +
                    ",proc=" + this.proc +
                    ",ts=" + this.ts +
                    ",timeCost=" + this.timeCost +
                    ",extraMap=" + this.extraMap +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SessionStat{" +
                ",sessionType=" + this.sessionType +
                ",autoIncId=" + this.autoIncId +
                ",netName=" + this.netName +
                ",ts=" + this.ts +
                ",timeTotal=" + this.timeTotal +
                ",flow=" + this.flow +
                ",timeLastOnline=" + this.timeLastOnline +
                ",lbsFinalIdx=" + this.lbsFinalIdx +
                ",linkdFinalIdx=" + this.linkdFinalIdx +
                '}';
    }

    /**
     * Every value is a string: numbers go through String.valueOf, a null netName becomes the text
     * null, and flow becomes a JSON array string.
     */
    public final HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put("sessionType", String.valueOf(this.sessionType));
        map.put("autoIncId", String.valueOf(this.autoIncId));
        map.put("netName", String.valueOf(this.netName));
        map.put("ts", String.valueOf(this.ts));
        map.put("timeTotal", String.valueOf(this.timeTotal));
        map.put("flow", flowToJson(this.flow));
        map.put("timeLastOnline", String.valueOf(this.timeLastOnline));
        map.put("lbsFinalIdx", String.valueOf(this.lbsFinalIdx));
        map.put("linkdFinalIdx", String.valueOf(this.linkdFinalIdx));
        return map;
    }

    /**
     * Builds the JSON by hand: every field, numbers included, is written as a quoted string, and a
     * null or empty list yields [].
     */
    private static String flowToJson(List<StatItem> flow) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (flow != null) {
            for (int flowIndex = 0; flowIndex < flow.size(); ++flowIndex) {
                // True only for the last item, which must not get a comma after its closing brace.
                boolean isLastFlowIndex = flowIndex >= flow.size() - 1;
                StatItem item = flow.get(flowIndex);
                sb.append("{");
                sb.append("\"step\":\"").append(item.step).append("\",");
                sb.append("\"host\":\"").append(item.host).append("\",");
                sb.append("\"dnsCode\":\"").append(item.dnsCode).append("\",");
                sb.append("\"ip\":\"").append(item.ip).append("\",");
                sb.append("\"port\":\"").append((int)(item.port & ((1 << 16) - 1))).append("\",");
                sb.append("\"proxyIp\":\"").append(item.proxyIp).append("\",");
                sb.append("\"exchangeKeyType\":\"").append(item.exchangeKeyType).append("\",");
                sb.append("\"errCode\":\"").append(item.errCode).append("\",");
                sb.append("\"proc\":\"").append(item.proc).append("\",");
                sb.append("\"ts\":\"").append(item.ts).append("\",");
                // timeCost ends the fixed fields and gets a trailing comma only if extras follow;
                // with extraMap {k=v} the item ends "timeCost":"0","k":"v"}.
                sb.append("\"timeCost\":\"").append(item.timeCost).append(item.extraMap.isEmpty() ? "\"" : "\",");

                int extraKeyIndex = 0;
                // Extra entries follow HashMap iteration order, and every entry but the last is
                // followed by a comma.
                for (Map.Entry<String, String> extra : item.extraMap.entrySet()) {
                    boolean isLastExtraKeyIndex = extraKeyIndex >= item.extraMap.size() - 1;
                    sb.append("\"").append(extra.getKey()).append("\":\"").append(extra.getValue()).append(isLastExtraKeyIndex ? "\"" : "\",");
                    ++extraKeyIndex;
                }
                sb.append(isLastFlowIndex ? "}" : "},");
            }
        }

        sb.append("]");

        return sb.toString();
    }
}
