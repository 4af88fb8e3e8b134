/*
 * Stores ping results per host and per network in the ping_status preferences and answers which
 * scheme to use for a host on the current network. Each host key holds a JSON object that maps a
 * network tag to a PingRecord, stored as a JSON string. savePingFailed reads that object, replaces
 * the entry for the current network, drops entries older than three days and writes it back, while
 * loadPingRecord and getOkHttpScheme read the entry for the current network. Only wifi yields a
 * tag, so off wifi lookups find nothing and no new entry is kept.
 */
package sg.bigo.framework.http2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.PreferenceUtils;

public final class HostSchemeCache {
    @SuppressWarnings("SpellCheckingInspection")
    private static final String PING_SP = "ping_status";
    /**
     * Three days in milliseconds: 3 * 24 * 3600 * 1000 = 259,200,000.
     */
    private static final long PING_KEEP_DURATION = 3 * 24 * 3600 * 1000L;

    /**
     * Filled once in the static block from HttpServiceImpl when the class loads.
     */
    private static final HashSet<String> hosts;
    private static final HashMap<String, Integer> ports;

    static {
        hosts = HttpServiceImpl.getHostSet();
        ports = HttpServiceImpl.getPortMap();
    }

    public static int getPort(String scheme, String host) {
        String key = scheme + "://" + host;
        Integer value = ports.get(key);
        if (value == null) {
            value = -1;
        }
        return value;
    }

    /**
     * Returns "wifi(<ssid>)" on wifi and an empty string otherwise, so records are kept per SSID;
     * a null SSID gives "wifi(null)".
     */
    private static String getNetworkTag() {
        StringBuffer buffer = new StringBuffer();
        int code = NetworkUtils.getNetworkTypeCode();
        // 1 stands for a wifi connection
        if (code == 1) {
            String ssid = NetworkUtils.getWifiSsid();
            buffer.append("wifi(").append(ssid).append(")");
        }
        return buffer.toString();
    }

    /**
     * Returns an empty string for an empty host, for no record on this network, or for a record
     * with no scheme, which includes those written by savePingFailed.
     */
    public static String getOkHttpScheme(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        PingRecord record = loadPingRecord(host);
        String scheme = "";
        if (record != null) {
            scheme = record.scheme;
        }
        return scheme;
    }

    public static PingRecord loadPingRecord(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        SharedPreferences sp = PreferenceUtils.getSharedPreferences(PING_SP, Context.MODE_PRIVATE);
        String tagsJson = sp.getString(host, "");
        String networkTag = getNetworkTag();
        PingRecord record = parseRecord(tagsJson, networkTag);
        return record;
    }

    /**
     * A new list on each call, so callers can change it without touching the shared set.
     */
    public static List<String> getHosts() {
        return new ArrayList<>(hosts);
    }

    /**
     * Replaces any record for the current network with one that has an empty scheme, failTimes set
     * to count and the current time.
     */
    public static void savePingFailed(String host, int count) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        SharedPreferences sp = PreferenceUtils.getSharedPreferences(PING_SP, Context.MODE_PRIVATE);
        String tagsJson = sp.getString(host, "");
        // Null for empty or malformed JSON; the stored content is then dropped and rebuilt from
        // the new record alone.
        HashMap<String, PingRecord> records = parseRecords(tagsJson);
        if (records == null) {
            records = new HashMap<>();
        }

        long time = System.currentTimeMillis();
        String networkTag = getNetworkTag();
        PingRecord record = new PingRecord("", count, time);

        records.put(networkTag, record);

        // 清除过期的数据
        final HashMap<String, PingRecord> validRecords = new HashMap<>();
        Iterator<Map.Entry<String, PingRecord>> iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PingRecord> entry = iterator.next();
            String key = entry.getKey();
            PingRecord value = entry.getValue();
            // An empty key, which is the tag off wifi, is dropped here, so on those networks only
            // older valid entries are written back.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            // The absolute value also drops records dated more than three days in the future. For
            // example, a record at time 0 with now at 259,200,001 is removed.
            long diffTime = time - value.time;
            if (Math.abs(diffTime) <= PING_KEEP_DURATION) {
                validRecords.put(key, value);
            }
        }

        // If no entry survives, toJson gives an empty string, and both parse methods read that as
        // no data.
        String saveContent = toJson(validRecords);

        sp.edit()
                .putString(host, saveContent)
                .apply();
    }

    /**
     * A missing tag makes optString return "", and new JSONObject("") throws, so the method
     * returns null instead of an empty record.
     */
    private static PingRecord parseRecord(String jsonContent, String networkTag) {
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }

        if (TextUtils.isEmpty(networkTag)) {
            return null;
        }

        PingRecord record = new PingRecord();
        try {
            JSONObject root = new JSONObject(jsonContent);
            String json = root.optString(networkTag);
            boolean result = record.parseJson(new JSONObject(json));
            if (!result) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return record;
    }

    /**
     * A malformed entry throws and discards the whole map as null, while entries that parseJson
     * rejects are just skipped.
     */
    private static HashMap<String, PingRecord> parseRecords(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }

        HashMap<String, PingRecord> records = new HashMap<>();
        try {
            JSONObject root = new JSONObject(jsonContent);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String json = root.optString(key);
                JSONObject item = new JSONObject(json);
                PingRecord record = new PingRecord();
                boolean result = record.parseJson(item);
                if (result) {
                    records.put(key, record);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return records;
    }

    /**
     * Each record is stored as a JSON string, not a nested object, which is why both parse methods
     * rebuild it with new JSONObject(optString(key)).
     */
    private static String toJson(HashMap<String, PingRecord> records) {
        if (records == null || records.isEmpty()) {
            return "";
        }

        JSONObject root = new JSONObject();
        Iterator<Map.Entry<String, PingRecord>> iterator = records.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PingRecord> entry = iterator.next();
            String key = entry.getKey();
            PingRecord value = entry.getValue();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String content = value.toJson();
            try {
                root.putOpt(key, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String result = root.toString();
        return result;
    }

    /**
     * time is in milliseconds from System.currentTimeMillis and is the value the three-day expiry
     * compares against.
     */
    public static final class PingRecord {
        public String scheme;
        public int failTimes;
        public long time;

        public PingRecord() {
        }

        public PingRecord(String scheme, int count, long time) {
            this.scheme = scheme;
            this.failTimes = count;
            this.time = time;
        }

        /**
         * time is read back from the string form toJson writes; a missing time gives "", so
         * Long.valueOf throws, the error is caught and the method returns false.
         */
        boolean parseJson(JSONObject item) {
            if (item == null) {
                return false;
            }

            try {
                scheme = item.optString("scheme");
                failTimes = item.optInt("failTimes");
                time = Long.valueOf(item.optString("time"));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Returns an empty string if building the JSON fails.
         */
        public final String toJson() {
            String result = "";
            try {
                JSONObject item = new JSONObject();
                item.putOpt("scheme", scheme);
                item.putOpt("failTimes", failTimes);
                item.putOpt("time", String.valueOf(time));
                result = item.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
