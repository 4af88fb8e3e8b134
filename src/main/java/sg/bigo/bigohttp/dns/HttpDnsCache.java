/*
 * Keeps process-wide DNS results for the HTTP client in layers: addresses from the configured
 * hard-coded map, system resolver results in an LRU cache with a five-minute lifetime, and front
 * and back address lists given to updateCache. Those lists are mirrored into SharedPreferences
 * (MMKV from API 21) keyed by host, so loadPersistedCache can restore them and doFetch can name
 * the hosts to ask for. shouldFetch, onNetworkChanged and setExpired decide when doFetch hands the
 * host list to the configured DNSFetcher. Static configuration is read once when the class loads.
 */
package sg.bigo.bigohttp.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.stat.HttpWorker;
import sg.bigo.bigohttp.utils.AppContextHolder;
import sg.bigo.bigohttp.utils.AsyncExecutor;
import sg.bigo.bigohttp.utils.IpAddressUtils;

public final class HttpDnsCache {
    /**
     * Minimum gap between two conflict reports for one host, read by DnsConflictReporter. All
     * durations here are milliseconds: 300000 is five minutes, 600000 ten and 180000 three.
     */
    static int conflictReportIntervalMs = 300000;
    private static int cacheTtlMs = 300000;
    /**
     * A timed fetch needs more than fetchIntervalMs since the last stored update and also more
     * than minFetchIntervalMs since the last attempt, so a fetch that never stores a result is
     * retried at most every three minutes.
     */
    private static int fetchIntervalMs = 600000;
    private static int minFetchIntervalMs = 180000;
    private final int cacheSize = 30;
    /**
     * Host to address list, filled only by refreshCache and loadIpLists; concurrent maps because
     * fetch results and loads arrive on other threads.
     */
    Map<String, List<InetAddress>> backDnsCache = new ConcurrentHashMap();
    /**
     * Host to time of the last conflict report; the map itself is not thread-safe, so every access
     * synchronizes on it.
     */
    HashMap<String, Long> conflictReportTimes = new HashMap();
    Map<String, List<InetAddress>> frontDnsCache = new ConcurrentHashMap();
    /**
     * Built once in the constructor from the configured map; LruCache(30) keeps at most 30 hosts
     * and evicts the least recently used.
     */
    LruCache<String, DnsRecord> hardCodeCache = new LruCache(30);
    /**
     * Set once loadPersistedCache has read the preferences, so later calls skip the load.
     */
    volatile Boolean initialized = Boolean.valueOf(false);
    private final Object lock = new Object();
    /**
     * Time of the last stored fetch result, or the persisted one after loading; setExpired resets
     * it to 0 so the interval check passes.
     */
    private volatile Long lastFetchTime = Long.valueOf(0);
    /**
     * Time of the last fetch start, whether or not it succeeded; it throttles shouldFetch even
     * when lastFetchTime is 0.
     */
    private Long lastFetchAttemptTime = Long.valueOf(0);
    /**
     * Value passed with the last updateCache; 0 until then, which onNetworkChanged treats as
     * different from any non-zero value.
     */
    private int netType = 0;
    /**
     * Set when a fetch is requested and cleared by doFetch when it starts, so overlapping
     * shouldFetch calls queue only one task.
     */
    private volatile boolean fetching = false;
    /**
     * System resolver results with their lookup time, at most 30 hosts; entries older than
     * cacheTtlMs trigger a new lookup in queryHost.
     */
    private LruCache<String, DnsRecord> sysCache = new LruCache(30);
    static DnsCache stats = new DnsCache();
    /**
     * Read by loadIpLists, where only a value of 1 lets a load run without a back map.
     */
    static int retryCount = 2;

    /**
     * The JVM creates the single instance on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    static final class InstanceHolder {
        static HttpDnsCache instance = new HttpDnsCache();
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static HttpDnsCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Order matters: the hard-coded cache and the version check run before any prefetch. A missing
     * version flag reads as 0, so on a first run or with older data the whole preference file is
     * cleared before version 1 is written.
     */
    private HttpDnsCache() {
        loadHardCodeCache();
        SharedPreferences spCache = getCachePrefs();
        int version = getVersionFlag(spCache);
        HttpLogger.info("HttpDns", "http dns version code:" + version);
        if (version <= 0) {
            clearCache(spCache);
            setVersionFlag(spCache, 1);
            HttpLogger.info("HttpDns", "version code too low, clear sp");
        }
        final HttpDnsCache httpDnsCache = this;
        // The observer passes the current client IP from GlobalConfig as the value
        // onNetworkChanged compares against netType.
        LinkStateChangeObserver o = new LinkStateChangeObserver() {
            @Override
            public final void onLinkStateChanged(boolean ready) {
                int ip = GlobalConfig.getClientIp();
                HttpDnsCache.getInstance().onNetworkChanged(ip, ready);
            }
        };
        ClientConfig clientConfig = GlobalConfig.getConfig();
        DNSFetcher f;
        if (clientConfig == null) {
            f = null;
        } else {
            f = clientConfig.dnsFetcher;
        }
        // Without a configured fetcher no link changes are observed, so onNetworkChanged is never
        // triggered from here.
        if (f != null) {
            f.observeLink(o);
        }
        final Set<String> prefetchHosts = DnsHelper.getPrefetchHosts();
        if (prefetchHosts != null && prefetchHosts.size() != 0) {
            // Prefetch runs on the HttpWorker handler, not the caller's thread; queryHost with
            // sync true blocks there on the system resolver and fills sysCache.
            HttpWorker.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    for (String host : prefetchHosts) {
                        httpDnsCache.queryHost(host, true);
                    }
                }
            });
        }
    }

    private void loadHardCodeCache() {
        HttpLogger.debug("HttpDns", "initHardCodeDnsCache() called");
        for (Map.Entry<String, String> entry : getHardCodeDnsMap().entrySet()) {
            String host = (String) entry.getKey();
            String ip = (String) entry.getValue();
            HttpLogger.debug("HttpDns", "initHardCodeDnsCache() called host= " + host + " ,ip=" + ip);
            try {
                // Each dotted part is parsed as a short and cast to a byte, keeping its low eight
                // bits: 200 becomes -56, the same bit pattern. Only a string with exactly four
                // parts fills the array.
                byte[] inetAddrs = new byte[4];
                String[] split = ip.split("\\.");
                if (split.length == 4) {
                    inetAddrs[0] = (byte) Short.parseShort(split[0]);
                    inetAddrs[1] = (byte) Short.parseShort(split[1]);
                    inetAddrs[2] = (byte) Short.parseShort(split[2]);
                    inetAddrs[3] = (byte) Short.parseShort(split[3]);
                }
                // getByAddress with a host name attaches that name without a network lookup, so
                // getHostName later returns the configured host.
                InetAddress ipAddress = InetAddress.getByAddress(host, inetAddrs);
                List list = Collections.singletonList(ipAddress);
                DnsRecord record = new DnsRecord(list, System.currentTimeMillis());
                this.hardCodeCache.put(host, record);
            } catch (UnknownHostException e) {
                HttpLogger.errorWithError("HttpDns", "initHardCodeDnsCache: e", e);
            }
        }
    }

    /**
     * Returns a new list copied from sysCache, refreshing the entry first when it is missing or
     * older than cacheTtlMs. With sync the lookup blocks. Otherwise it is queued, and the re-read
     * may run before it ends, giving the expired record's addresses or an empty list. A failed
     * lookup leaves an expired record in place, so stale addresses are still returned.
     */
    List<InetAddress> queryHost(String hostName, boolean sync) {
        DnsRecord sysRecord;
        List<InetAddress> hostAddrs = new ArrayList();
        DnsRecord cachedRecord = (DnsRecord) this.sysCache.get(hostName);
        if (cachedRecord == null || isExpired(cachedRecord.timestamp)) {
            HttpLogger.debug("HttpDns", "getHostFromSysCache, go query:" + hostName);
            if (sync) {
                resolveSync(hostName);
            } else {
                resolveAsync(hostName);
            }
            DnsRecord refreshedRecord = (DnsRecord) this.sysCache.get(hostName);
            sysRecord = refreshedRecord;
        } else {
            sysRecord = cachedRecord;
        }
        if (sysRecord != null) {
            hostAddrs.addAll(sysRecord.addresses);
        }
        HttpLogger.debug("HttpDns", String.format(Locale.ENGLISH, "getHostFromSysCache hostname:%s ip:%s", new Object[]{hostName, hostAddrs}));
        return hostAddrs;
    }

    /**
     * Merges fetched host lists into a target map. A null or empty input clears the whole target,
     * a null list removes that host, and hosts absent from the input keep their entries. Each
     * integer goes through IpAddressUtils.toBytes; conversions that fail are skipped, so a host
     * can end with an empty list.
     */
    private static void refreshCache(Map<String, ArrayList<Integer>> oldCache, Map<String, List<InetAddress>> cache) {
        HttpLogger.debug("HttpDns", "freshCache hosts:" + oldCache);
        if (oldCache == null || oldCache.size() == 0) {
            cache.clear();
            return;
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : oldCache.entrySet()) {
            ArrayList<Integer> ipList = (ArrayList) entry.getValue();
            String host = (String) entry.getKey();
            if (ipList != null) {
                List ipAddressList = new ArrayList();
                for (Integer ip : ipList) {
                    try {
                        ipAddressList.add(InetAddress.getByAddress(host, IpAddressUtils.toBytes(ip.intValue())));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                cache.put(host, ipAddressList);
            } else {
                cache.remove(host);
            }
        }
    }

    /**
     * A stored force flag wins and is consumed by this call. Otherwise, with lastFetchTime 0 and
     * lastFetchAttemptTime 1,000,000, a call at 1,100,000 returns false because only 100000 ms
     * passed since the attempt; at 1,190,000 both gaps are exceeded. Returns true even when a
     * fetch is already running and no new task is queued.
     */
    boolean shouldFetch() {
        boolean fetch = false;
        if (consumeForceFetchFlag(getCachePrefs())) {
            fetch = true;
            HttpLogger.debug("HttpDns", "Force fetch");
        } else {
            Long now = Long.valueOf(System.currentTimeMillis());
            if (now.longValue() - this.lastFetchTime.longValue() > ((long) fetchIntervalMs) && now.longValue() - this.lastFetchAttemptTime.longValue() > ((long) minFetchIntervalMs)) {
                fetch = true;
                HttpLogger.debug("HttpDns", "Expired go fetch");
            }
        }
        if (fetch && !this.fetching) {
            this.lastFetchAttemptTime = Long.valueOf(System.currentTimeMillis());
            this.fetching = true;
            AsyncExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    HttpDnsCache.this.doFetch();
                }
            });
        }
        return fetch;
    }

    /**
     * Acts only while fetching is set, and clears it before calling the fetcher so a later request
     * can queue another run. The hosts sent are every non-bookkeeping preference key plus the
     * configured known hosts.
     */
    private void doFetch() {
        if (this.fetching) {
            this.fetching = false;
            this.lastFetchAttemptTime = Long.valueOf(System.currentTimeMillis());
            DNSFetcher f;
            ClientConfig config = GlobalConfig.getConfig();
            if (config == null) {
                f = null;
            } else {
                f = config.dnsFetcher;
            }
            if (f != null) {
                f.fetch(getAllHostNames(getCachePrefs()), new DnsHelper.DnsUrlBuilder(config));
            }
        }
    }

    /**
     * Zeroing lastFetchTime makes the next shouldFetch pass the interval check, but the
     * three-minute attempt gap still applies. The background task persists 0, drops all system
     * lookups and forgets report times, so conflicts are reported again.
     */
    public final void setExpired() {
        HttpLogger.debug("HttpDns", "setExpired");
        this.lastFetchTime = Long.valueOf(0);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                setCacheFetchedTime(getCachePrefs(), HttpDnsCache.this.lastFetchTime);
                HttpDnsCache.this.sysCache.evictAll();
                synchronized (HttpDnsCache.this.conflictReportTimes) {
                    HttpDnsCache.this.conflictReportTimes.clear();
                }
            }
        });
    }

    /**
     * A null name becomes UnknownHostException instead of being passed to the platform resolver.
     */
    private static List<InetAddress> resolveAllByName(String hostname) throws UnknownHostException {
        if (hostname != null) {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
        throw new UnknownHostException("hostname == null");
    }

    private void resolveAsync(final String hostname) {
        // Empty or null names are ignored without touching the cache.
        if (!TextUtils.isEmpty(hostname)) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    HttpDnsCache.this.resolveSync(hostname);
                }
            });
        }
    }

    /**
     * Failures are only printed and leave sysCache as it was. A non-empty answer replaces the
     * entry and clears the host's report time, so a conflict against the new answer is reported at
     * once.
     */
    private void resolveSync(String hostname) {
        List<InetAddress> addresses = null;
        try {
            addresses = resolveAllByName(hostname);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            this.sysCache.put(hostname, new DnsRecord(addresses, System.currentTimeMillis()));
            synchronized (this.conflictReportTimes) {
                this.conflictReportTimes.remove(hostname);
            }
        }
    }

    /**
     * Strictly greater: a record stored at t is still fresh at t + 300000 ms and expired one
     * millisecond later.
     */
    private static boolean isExpired(long lastUpdated) {
        return System.currentTimeMillis() - lastUpdated > ((long) cacheTtlMs);
    }

    /**
     * Loads the persisted fetch time and front and back lists once per instance; both the method
     * monitor and lock guard it, and initialized stops repeat loads.
     */
    synchronized void loadPersistedCache() {
        synchronized (this.lock) {
            if (!this.initialized.booleanValue()) {
                SharedPreferences spCache = getCachePrefs();
                this.lastFetchTime = getCacheFetchedTime(spCache);
                loadIpLists(spCache, this.frontDnsCache, this.backDnsCache);
                HttpLogger.debug("HttpDns", "init() done doLoad done mBackDnsCache:" + this.backDnsCache + ", mFrontDnsCache:" + this.frontDnsCache);
                this.initialized = Boolean.valueOf(true);
            }
        }
    }

    /**
     * Keeps every list1 address in order, then appends list2 addresses not already present by
     * equals: [A, B] and [B, C] give [A, B, C]. The reporter gets list2 as the new list and list1
     * as the old one, so a conflict means some list1 address is missing from list2.
     */
    List<InetAddress> mergeAddresses(List<InetAddress> list1, List<InetAddress> list2) {
        List<InetAddress> addresses = new ArrayList(list1);
        for (InetAddress inetAddress : list2) {
            if (!addresses.contains(inetAddress)) {
                addresses.add(inetAddress);
            }
        }
        if (!(list1 == null || list2 == null)) {
            AsyncExecutor.execute(new DnsConflictReporter(this, list2, list1));
        }
        return addresses;
    }

    /**
     * Clears the shared stats references; spareAddrs gets an empty list instead of null.
     */
    public static void resetStat() {
        HttpLogger.debug("HttpDns", "resetStat.");
        stats.staleAddrs.set(null);
        stats.resolvedAddrs.set(null);
        stats.backLinkAddrs.set(null);
        stats.cachedAddrs.set(null);
        stats.extraAddrs.set(null);
        stats.clientAddr.set(null);
        stats.spareAddrs.set(new ArrayList());
    }

    public static DnsCache getStats() {
        return stats;
    }

    /**
     * A null map leaves that in-memory cache untouched, while an empty one clears it. When either
     * map is given, the whole preference file is cleared, including hosts added by addHostToFetch
     * and the force flag. It is then rewritten with the given lists, version 1 and the current
     * time, which restarts the ten-minute fetch interval.
     */
    public final void updateCache(Map<String, ArrayList<Integer>> newHosts, Map<String, ArrayList<Integer>> newBackup, int netType) {
        this.netType = netType;
        SharedPreferences spCache = getCachePrefs();
        boolean hostUpdated = newHosts != null;
        if (hostUpdated) {
            refreshCache(newHosts, this.frontDnsCache);
        }
        boolean backupUpdated = newBackup != null;
        if (backupUpdated) {
            refreshCache(newBackup, this.backDnsCache);
        }
        if (hostUpdated || backupUpdated) {
            clearCache(spCache);
            saveIpLists(spCache, newHosts, newBackup);
            setVersionFlag(spCache, 1);
            this.lastFetchTime = Long.valueOf(System.currentTimeMillis());
            setCacheFetchedTime(spCache, this.lastFetchTime);
        }
    }

    // Refetches immediately when the link is up and the value differs from the one of the last update.
    public final void onNetworkChanged(int newNetType, boolean linked) {
        boolean switched;
        // A zero value or a down link never triggers. Example: after updateCache with 5, a linked
        // change to 7 fetches, but one back to 5 does not, because netType changes only in
        // updateCache.
        if (!linked || newNetType == 0 || this.netType == newNetType) {
            switched = false;
        } else {
            switched = true;
        }
        if (switched) {
            // fetching is set first because doFetch does nothing without it; the fetch runs on the
            // caller's thread and skips the interval checks of shouldFetch.
            this.fetching = true;
            doFetch();
        }
    }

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
        processScope = isUi ? "ui" : "service";
    }

    @NonNull
    public static SharedPreferences getCachePrefs() {
        final String CACHE_NAME = "HttpDnsCache";

        // Preferences are split per scope, so the ui and service processes keep separate files.
        // Below API 21 the platform store is used, otherwise MMKV under the same name.
        Context context = AppContextHolder.getContext();
        String cacheName = CACHE_NAME + "_" + processScope;
        SharedPreferences prefs;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(cacheName);
        }

        return prefs;
    }

    /**
     * One-shot: a present flag is removed and reported once, and its stored value is never read.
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

        sets.addAll(knownHosts);        // 增加写死的域名

        Map<String, ?> all = getAllCacheEntries(cachePrefs);
        if (all == null) {
            HttpLogger.error("HttpDns", "getAllHostNames all == null from sp");
            return sets;
        }

        sets.addAll(all.keySet());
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

    /**
     * Writes without clearing, so callers clear first. A host in both maps ends with two strings
     * in its set, one per type; empty host keys are skipped.
     */
    public static void saveIpLists(
            @NonNull SharedPreferences cachePrefs,
            @Nullable Map<String, ArrayList<Integer>> frontIpsMap,
            @Nullable Map<String, ArrayList<Integer>> backIpsMap) {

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

    /**
     * Rebuilds the front and back maps from stored sets of type-prefixed strings: "back,7,9" adds
     * two addresses to the host's back list. Unparsable numbers and empty lists are dropped, and
     * unknown types are logged.
     */
    static void loadIpLists(
            @Nullable SharedPreferences cachePrefs,
            @Nullable Map<String, List<InetAddress>> frontIps,
            @Nullable Map<String, List<InetAddress>> backIps) {

        if (cachePrefs == null || frontIps == null) {
            return;
        }

        int dnsQueryCount = HttpDnsCache.getRetryCount();
        // With a retryCount other than 1, a null back map aborts the load and leaves frontIps
        // unchanged.
        if (dnsQueryCount != 1 && backIps == null) {
            return;
        }

        Map<String, ?> all = getAllCacheEntries(cachePrefs);
        if (all == null) {
            return;
        }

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

        frontIps.clear();
        frontIps.putAll(cacheFrontIps);

        if (backIps != null) {
            backIps.clear();
            backIps.putAll(cacheBackIps);
        }
    }

    /**
     * Registers a host only when it has no key yet, so an existing address set is never
     * overwritten. The empty set plus the force flag make the next shouldFetch start a fetch whose
     * host list includes it.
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
     * A null preference object reads as 0, which makes the fetch interval look exceeded.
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

    /**
     * A missing flag reads as 0, which the constructor treats as data needing a clear.
     */
    static int getVersionFlag(@NonNull SharedPreferences cachePrefs) {
        return cachePrefs.getInt(Key.KEY_VERSION_FLAG, 0);
    }

    /**
     * These keys share the namespace with host keys, so getAllHostNames removes them by name.
     */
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
        // Example: type "front" with [1, 2] gives "front,1,2". An empty list gives "front,",
        // trimmed to "front", which loadIpLists reads as a type with no addresses.
        for (String hostName : ipsMap.keySet()) {

            StringBuilder newIps = new StringBuilder(type);
            newIps.append(',');

            for (Integer ip : ipsMap.get(hostName)) {
                newIps.append(String.valueOf(ip));
                newIps.append(',');
            }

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
