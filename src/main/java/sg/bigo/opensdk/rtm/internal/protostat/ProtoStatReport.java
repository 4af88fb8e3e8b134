/*
 * Holds one report's header values and its per-uri entries, and build flattens them into a map of
 * strings with the entries packed into a single uri_stats value.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One period's request statistics as reported: per uri the count and the answer times by bucket. */
public final class ProtoStatReport {
    public byte netType;
    public long uid;
    public int appId;
    public int version;
    public final List<ReportUriEntry> uriEntries = new ArrayList<>();

    public static final class ReportUriEntry {
        public final int uri;
        public int count;
        public short fastAvg;
        public int fastCount;
        public short midAvg;
        public int midCount;
        public short slowAvg;
        public int slowCount;
        public short timeoutAvg;
        public int timeoutCount;

        public ReportUriEntry(int uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            // Each entry prints as uri:count followed by average/count pairs for the fast, mid,
            // slow and timeout buckets; for example uri 100 with 3 requests, 2 fast averaging 20
            // and 1 timeout averaging 45 gives 100:3,20/2,0/0,0/0,45/1.
            return uri + ":" + count + "," + fastAvg + "/" + fastCount + "," + midAvg + "/" + midCount + ","
                    + slowAvg + "/" + slowCount + "," + timeoutAvg + "/" + timeoutCount;
        }
    }

    public HashMap<String, String> build() {
        HashMap<String, String> map = new HashMap<>();
        map.put("net_type", String.valueOf(netType));
        map.put("uid", String.valueOf(uid));
        map.put("appid", String.valueOf(appId));
        map.put("version", String.valueOf(version));
        // Entries are joined with ';' and no trailing separator; an empty list yields an empty
        // uri_stats value.
        StringBuilder sb = new StringBuilder();
        for (ReportUriEntry e : uriEntries) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e);
        }
        map.put("uri_stats", sb.toString());
        return map;
    }
}
