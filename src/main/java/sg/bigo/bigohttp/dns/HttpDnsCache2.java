package sg.bigo.bigohttp.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.utils.AppContextHolder;
import sg.bigo.bigohttp.utils.IpAddressUtils;

public final class HttpDnsCache2 {

    @NonNull private static final Set<String> knownHosts;
    @NonNull private static final HashMap<String, String> hardCodeDnsMap;
    @NonNull private static String processScope;

    static {
        ClientConfig config = GlobalConfig.getConfig();
        IDnsConfig dnsConfig;
        if (config == null) {
            knownHosts = new HashSet<>();
        } else {
            dnsConfig = config.dnsConfig;
            knownHosts = (dnsConfig == null) ? new HashSet<>() : dnsConfig.getKnowHostForDNS();
        }

        config = GlobalConfig.getConfig();
        if (config == null) {
            hardCodeDnsMap = new HashMap<>();
        } else {
            dnsConfig = config.dnsConfig;
            hardCodeDnsMap = (dnsConfig == null) ? new HashMap<>() : dnsConfig.getHardCodeDNSMap();
        }

        config = GlobalConfig.getConfig();
        boolean isUi = true;
        if (config != null) {
            dnsConfig = config.dnsConfig;
            if (dnsConfig != null) {
                String symbol = ":";
                String processName = dnsConfig.getProcessName();
                if (processName != null && processName.contains(symbol)) {
                    isUi = false;
                }
            }
        }
        // A process name containing ':' is treated as a secondary process, so each kind of process
        // gets its own cache file.
        processScope = isUi ? "ui" : "service";
    }

    @NonNull
    public static SharedPreferences getCachePrefs() {
        final String CACHE_NAME = "HttpDnsCache";

        Context context = AppContextHolder.getContext();
        String cacheName = CACHE_NAME + "_" + processScope;
        SharedPreferences prefs;

        // Below Lollipop the data goes to SharedPreferences, otherwise to MMKV, so the two stores
        // hold separate data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(cacheName);
        }

        return prefs;
    }

    /**
     * Read-and-clear: returns true once after each addHostToFetch, then false until the flag is
     * set again.
     */
    public static boolean consumeForceFetchFlag(@NonNull SharedPreferences cachePrefs) {
        if (cachePrefs.contains(Key.KEY_FORCE_FETCH_FLAG)) {
            cachePrefs.edit().remove(Key.KEY_FORCE_FETCH_FLAG).apply();
            return true;
        }
        return false;
    }

    @Nullable
    private static Map <String, ?> getAllCacheEntries(@NonNull SharedPreferences cachePrefs) {
        Map<String, ?> all = null;
        try {
            all = cachePrefs.getAll();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        HttpLogger.debug("HttpDns", "getAll allMap:" + all);
        return all;
    }

    @NonNull
    public static Set<String> getAllHostNames(@NonNull SharedPreferences cachePrefs) {
        Set<String> sets = new HashSet<>();

        // Known hosts are returned even when the store cannot be read.
        sets.addAll(knownHosts);        // 增加写死的域名

        Map<String, ?> all = getAllCacheEntries(cachePrefs);
        if (all == null) {
            HttpLogger.error("HttpDns", "getAllHostNames all == null from sp");
            return sets;
        }

        sets.addAll(all.keySet());
        // Drop the reserved keys so only host names remain.
        sets.remove(Key.KEY_CACHE_FETCHED_TIME);
        sets.remove(Key.KEY_FORCE_FETCH_FLAG);
        sets.remove(Key.KEY_VERSION_FLAG);

        return sets;
    }

    public static void clearCache(@NonNull SharedPreferences cachePrefs) {
        SharedPreferences.Editor spe = cachePrefs.edit();
        spe.clear();
        spe.apply();
        HttpLogger.debug("HttpDns", "clear");
    }

    public static void saveIpLists(
            @NonNull SharedPreferences cachePrefs,
            @Nullable Map<String, ArrayList<Integer>> frontIpsMap,
            @Nullable Map<String, ArrayList<Integer>> backIpsMap) {

        // Only hosts present in either map are written, each replacing its whole stored set; other
        // hosts and the flag keys keep their values.
        SharedPreferences.Editor spe = cachePrefs.edit();
        Map<String, Set<String>> resultMap = new HashMap<>();

        if (frontIpsMap != null) {
            mergeIpsInto(frontIpsMap, Key.TAG_FRONT, resultMap);
        }

        if (backIpsMap != null) {
            mergeIpsInto(backIpsMap, Key.TAG_BACK, resultMap);
        }

        for (Map.Entry<String, Set<String>> item : resultMap.entrySet()) {
            if (item != null && !TextUtils.isEmpty(item.getKey())) {
                spe.putStringSet(item.getKey(), item.getValue());
            }
        }

        spe.apply();
    }

    static void loadIpLists(
            @Nullable SharedPreferences cachePrefs,
            @Nullable Map<String, List<InetAddress>> frontIps,
            @Nullable Map<String, List<InetAddress>> backIps) {

        if (cachePrefs == null || frontIps == null) {
            return;
        }

        // With a retry count other than 1, a back map is required; with a count of 1 only the
        // front map is filled.
        int dnsQueryCount = HttpDnsCache.getRetryCount();
        if (dnsQueryCount != 1 && backIps == null) {
            return;
        }

        // An unreadable store returns here and leaves both target maps untouched.
        Map<String, ?> all = getAllCacheEntries(cachePrefs);
        if (all == null) {
            return;
        }

        // Keys also hold the fetched time, force flag and version flag, but those values are not
        // Sets, so the check below skips them.
        Set<String> allKeys = all.keySet();

        // collect into temporary maps first, then replace the targets
        Map<String, List<InetAddress>> cacheFrontIps = new HashMap<>();
        Map<String, List<InetAddress>> cacheBackIps = new HashMap<>();

        for (String hostName : allKeys) {
            Object allValue = all.get(hostName);
            if (!(allValue instanceof Set)) {
                continue;
            }

            Map<String, List<InetAddress>> typedIps = new HashMap<>();
            Set ipSet = (Set) allValue;

            // Default type when the set holds no usable string: back, or front when the retry
            // count is 2. The first field of each stored string overrides it.
            String ipListType = Key.TAG_BACK;
            if (dnsQueryCount == 2) {
                ipListType = Key.TAG_FRONT;
            }

            for (Object obj : ipSet) {
                if (!(obj instanceof String) || TextUtils.isEmpty((String) obj)) {
                    HttpLogger.warn("HttpDns", String.format(Locale.ENGLISH, "ip invalid. [ip:%s]", obj));
                    continue;
                }

                String ip = (String) obj;
                String[] ips = ip.split(",");
                if (ips == null || ips.length <= 0) {
                    HttpLogger.warn("HttpDns", String.format(Locale.ENGLISH, "ips invalid. [ips:%s]", Arrays.asList(ips).toString()));
                    continue;
                }

                // Each string feeds the list of its own type, so front and back stay apart.
                ipListType = ips[0];
                List<InetAddress> ipList = typedIps.get(ipListType);
                if (ipList == null) {
                    ipList = new ArrayList<>();
                    typedIps.put(ipListType, ipList);
                }
                // Fields after the type are ints; a field that fails to parse is logged and
                // dropped, and the rest of the string is still used.
                for (int i = 1; i < ips.length; i++) {
                    try {
                        ipList.add(InetAddress.getByAddress(hostName, IpAddressUtils.intToBytes(Integer.valueOf(ips[i]))));
                    } catch (UnknownHostException | NumberFormatException e) {
                        HttpLogger.warnWithError("HttpDns", String.format(Locale.ENGLISH, "doLoad parse fail. [ip:%s]", ips[i]), e);
                    }
                }
            }

            // Hosts added by addHostToFetch hold an empty set, so nothing is filed for them and
            // they never reach the target maps.
            for (Map.Entry<String, List<InetAddress>> typed : typedIps.entrySet()) {
                List<InetAddress> ipList = typed.getValue();
                ipListType = typed.getKey();
                if (ipList.size() <= 0) {
                    HttpLogger.warn("HttpDns", String.format(Locale.ENGLISH, "ipList is empty"));
                    continue;
                }

                switch (ipListType) {
                    case Key.TAG_BACK:
                        cacheBackIps.put(hostName, ipList);
                        break;
                    case Key.TAG_FRONT:
                        cacheFrontIps.put(hostName, ipList);
                        break;
                    default:
                        HttpLogger.warn("HttpDns", String.format(Locale.ENGLISH, "ipListType invalid. [ipListType:%s]", ipListType));
                        break;
                }
            }
        }

        // Targets are replaced only after the whole scan, so they never hold a half-loaded state.
        frontIps.clear();
        frontIps.putAll(cacheFrontIps);

        if (backIps != null) {
            backIps.clear();
            backIps.putAll(cacheBackIps);
        }
    }

    /**
     * The empty set marks the host as known, so getAllHostNames returns it, and the force flag
     * makes the next consumeForceFetchFlag return true. A host already stored is left as it is.
     */
    public static void addHostToFetch(@NonNull SharedPreferences cachePrefs, @NonNull String hostName) {
        if (TextUtils.isEmpty(hostName) || cachePrefs.contains(hostName)) {
            return;
        }

        SharedPreferences.Editor spe = cachePrefs.edit();
        Set<String> hostNameList = new HashSet<String>() {};
        spe.putStringSet(hostName, hostNameList);
        spe.putBoolean(Key.KEY_FORCE_FETCH_FLAG, true);
        spe.apply();
        HttpLogger.debug("HttpDns", "addToFetch hostName:" + hostName);
    }

    public static void setCacheFetchedTime(@NonNull SharedPreferences cachePrefs, Long currentTimeMillis) {
        SharedPreferences.Editor spe = cachePrefs.edit();
        spe.putLong(Key.KEY_CACHE_FETCHED_TIME, currentTimeMillis);
        spe.apply();
    }

    /**
     * 0 means never fetched, or no store.
     */
    static long getCacheFetchedTime(@Nullable SharedPreferences cachePrefs) {
        return cachePrefs == null ? 0 : cachePrefs.getLong(Key.KEY_CACHE_FETCHED_TIME, 0);
    }

    @NonNull
    static Map<String, String> getHardCodeDnsMap() {
        return hardCodeDnsMap;
    }

    static void setVersionFlag(@NonNull SharedPreferences cachePrefs, int version) {
        cachePrefs.edit().putInt(Key.KEY_VERSION_FLAG, version).apply();
    }

    static int getVersionFlag(@NonNull SharedPreferences cachePrefs) {
        return cachePrefs.getInt(Key.KEY_VERSION_FLAG, 0);
    }

    private static class Key {

        private static final String KEY_CACHE_FETCHED_TIME = "cache_fetched_time";
        private static final String KEY_FORCE_FETCH_FLAG = "force_fetch_flag";
        private static final String KEY_VERSION_FLAG = "version_flag";
        private static final String TAG_FRONT = "front";
        private static final String TAG_BACK = "back";
    }

    /*
        每个域名对应一个Set<String>, 每个String格式
        type(front/back),ip1,ip2,...
     */
    private static void mergeIpsInto(@NonNull Map<String, ArrayList<Integer>> ipsMap, @NonNull String type, @NonNull Map<String, Set<String>> results) {
        for (String hostName : ipsMap.keySet()) {

            StringBuilder newIps = new StringBuilder(type);
            newIps.append(',');

            for (Integer ip : ipsMap.get(hostName)) {
                newIps.append(String.valueOf(ip));
                newIps.append(',');
            }

            // Drops the comma after the last ip, or after the type when the list is empty.
            if (newIps.length() > 0 && newIps.charAt(newIps.length() - 1) == ',') {
                newIps.deleteCharAt(newIps.length() - 1);
            }

            Set<String> ips = results.get(hostName);
            if (ips == null) {
                ips = new HashSet<>();
                results.put(hostName, ips);
            }

            ips.add(newIps.toString());
        }
    }
}
