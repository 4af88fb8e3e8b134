package sg.bigo.bigohttp.dns;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.stat.HttpWorker;
import sg.bigo.bigohttp.utils.AsyncExecutor;
import sg.bigo.bigohttp.utils.IpAddressUtils;

public final class HttpDnsCache {
    /**
     * Minimum gap between two conflict reports for the same host: 300000 ms is 5 minutes.
     */
    static int conflictReportIntervalMs = 300000;
    /**
     * System-resolver records older than this (5 minutes) are resolved again on lookup.
     */
    private static int cacheTtlMs = 300000;
    /**
     * A fetch is due once the last successful fetch is over 10 minutes old and the last attempt is
     * over 3 minutes old.
     */
    private static int fetchIntervalMs = 600000;
    private static int minFetchIntervalMs = 180000;
    private final int cacheSize = 30;
    Map<String, List<InetAddress>> backDnsCache = new ConcurrentHashMap();
    HashMap<String, Long> conflictReportTimes = new HashMap();
    Map<String, List<InetAddress>> frontDnsCache = new ConcurrentHashMap();
    /**
     * Both LRU caches hold at most 30 hosts; past that, the least recently used host is dropped.
     */
    LruCache<String, DnsRecord> hardCodeCache = new LruCache(30);
    volatile Boolean initialized = Boolean.valueOf(false);
    private final Object lock = new Object();
    private volatile Long lastFetchTime = Long.valueOf(0);
    private Long lastFetchAttemptTime = Long.valueOf(0);
    private int netType = 0;
    private volatile boolean fetching = false;
    private LruCache<String, DnsRecord> sysCache = new LruCache(30);
    static DnsCache stats = new DnsCache();
    static int retryCount = 2;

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

    private HttpDnsCache() {
        loadHardCodeCache();
        SharedPreferences spCache = HttpDnsCache2.getCachePrefs();
        int version = HttpDnsCache2.getVersionFlag(spCache);
        HttpLogger.info("HttpDns", "http dns version code:" + version);
        // Stored data with a version flag of 0 or below is discarded and re-marked with flag 1,
        // the same flag updateCache writes.
        if (version <= 0) {
            HttpDnsCache2.clearCache(spCache);
            HttpDnsCache2.setVersionFlag(spCache, 1);
            HttpLogger.info("HttpDns", "version code too low, clear sp");
        }
        final HttpDnsCache httpDnsCache = this;
        LinkStateChangeObserver o = new LinkStateChangeObserver() {
            @Override
            public final void onLinkStateChanged(boolean ready) {
                // The client IP is passed as the network value; onNetworkChanged refetches when it
                // differs from the value stored by updateCache.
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
        if (f != null) {
            f.observeLink(o);
        }
        final Set<String> prefetchHosts = DnsHelper.getPrefetchHosts();
        if (prefetchHosts != null && prefetchHosts.size() != 0) {
            // Prefetch runs on the worker handler thread, resolving each host synchronously there,
            // so the constructor does not wait on DNS.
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
        for (Map.Entry<String, String> entry : HttpDnsCache2.getHardCodeDnsMap().entrySet()) {
            String host = (String) entry.getKey();
            String ip = (String) entry.getValue();
            HttpLogger.debug("HttpDns", "initHardCodeDnsCache() called host= " + host + " ,ip=" + ip);
            try {
                byte[] inetAddrs = new byte[4];
                String[] split = ip.split("\\.");
                if (split.length == 4) {
                    // Each part is parsed as a short and narrowed to a byte because Byte.parseByte
                    // rejects parts above 127; e.g. "200" becomes (byte) -56, which has the same
                    // bits as 200.
                    inetAddrs[0] = (byte) Short.parseShort(split[0]);
                    inetAddrs[1] = (byte) Short.parseShort(split[1]);
                    inetAddrs[2] = (byte) Short.parseShort(split[2]);
                    inetAddrs[3] = (byte) Short.parseShort(split[3]);
                }
                // The host name is stored with the address, so getHostName on it returns the
                // hard-coded host without a reverse lookup.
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
     * Returns a new list, possibly empty, never null. With sync the caller waits for a fresh
     * lookup; otherwise the re-read below may still see the expired record or none, and that is
     * what is returned.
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

    private static void refreshCache(Map<String, ArrayList<Integer>> oldCache, Map<String, List<InetAddress>> cache) {
        HttpLogger.debug("HttpDns", "freshCache hosts:" + oldCache);
        // A null or empty map clears the whole cache; otherwise only the hosts listed in the map
        // change.
        if (oldCache == null || oldCache.size() == 0) {
            cache.clear();
            return;
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : oldCache.entrySet()) {
            ArrayList<Integer> ipList = (ArrayList) entry.getValue();
            String host = (String) entry.getKey();
            // A host mapped to null is dropped; hosts absent from the map keep their old
            // addresses.
            if (ipList != null) {
                List ipAddressList = new ArrayList();
                for (Integer ip : ipList) {
                    try {
                        // Integers that fail conversion are skipped, so a host can end up with an
                        // empty list.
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

    boolean shouldFetch() {
        boolean fetch = false;
        // Forcing skips both interval checks.
        if (HttpDnsCache2.consumeForceFetchFlag(HttpDnsCache2.getCachePrefs())) {
            fetch = true;
            HttpLogger.debug("HttpDns", "Force fetch");
        } else {
            Long now = Long.valueOf(System.currentTimeMillis());
            // Example: last success 11 minutes ago but last attempt 2 minutes ago gives no fetch,
            // so failing fetches retry at most every 3 minutes.
            if (now.longValue() - this.lastFetchTime.longValue() > ((long) fetchIntervalMs) && now.longValue() - this.lastFetchAttemptTime.longValue() > ((long) minFetchIntervalMs)) {
                fetch = true;
                HttpLogger.debug("HttpDns", "Expired go fetch");
            }
        }
        // The fetching flag keeps a second call from queueing another fetch before doFetch runs;
        // the return value still reports that a fetch was due.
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

    private void doFetch() {
        // Runs only when a fetch was requested; clearing the flag first lets a later shouldFetch
        // queue the next one, still bound by the 3-minute attempt gap.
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
                f.fetch(HttpDnsCache2.getAllHostNames(HttpDnsCache2.getCachePrefs()), new DnsHelper.DnsUrlBuilder(config));
            }
        }
    }

    public final void setExpired() {
        HttpLogger.debug("HttpDns", "setExpired");
        // Zero makes the 10-minute condition true at once; the 3-minute attempt gap in shouldFetch
        // still applies.
        this.lastFetchTime = Long.valueOf(0);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                HttpDnsCache2.setCacheFetchedTime(HttpDnsCache2.getCachePrefs(), HttpDnsCache.this.lastFetchTime);
                // System-resolver records and conflict throttling are reset off the caller thread.
                HttpDnsCache.this.sysCache.evictAll();
                synchronized (HttpDnsCache.this.conflictReportTimes) {
                    HttpDnsCache.this.conflictReportTimes.clear();
                }
            }
        });
    }

    private static List<InetAddress> resolveAllByName(String hostname) throws UnknownHostException {
        if (hostname != null) {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
        throw new UnknownHostException("hostname == null");
    }

    private void resolveAsync(final String hostname) {
        if (!TextUtils.isEmpty(hostname)) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    HttpDnsCache.this.resolveSync(hostname);
                }
            });
        }
    }

    private void resolveSync(String hostname) {
        List<InetAddress> addresses = null;
        try {
            addresses = resolveAllByName(hostname);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
        // A failed or empty lookup leaves any older record in place.
        if (addresses != null && addresses.size() > 0) {
            this.sysCache.put(hostname, new DnsRecord(addresses, System.currentTimeMillis()));
            // A fresh system answer lets the next conflict for this host be reported at once.
            synchronized (this.conflictReportTimes) {
                this.conflictReportTimes.remove(hostname);
            }
        }
    }

    private static boolean isExpired(long lastUpdated) {
        return System.currentTimeMillis() - lastUpdated > ((long) cacheTtlMs);
    }

    synchronized void loadPersistedCache() {
        synchronized (this.lock) {
            // Prefs are loaded only on the first call; later calls leave the in-memory caches
            // untouched.
            if (!this.initialized.booleanValue()) {
                SharedPreferences spCache = HttpDnsCache2.getCachePrefs();
                this.lastFetchTime = HttpDnsCache2.getCacheFetchedTime(spCache);
                HttpDnsCache2.loadIpLists(spCache, this.frontDnsCache, this.backDnsCache);
                HttpLogger.debug("HttpDns", "init() done doLoad done mBackDnsCache:" + this.backDnsCache + ", mFrontDnsCache:" + this.frontDnsCache);
                this.initialized = Boolean.valueOf(true);
            }
        }
    }

    List<InetAddress> mergeAddresses(List<InetAddress> list1, List<InetAddress> list2) {
        // Result order: all of list1, then the entries of list2 not already present; duplicates
        // inside list1 are kept.
        List<InetAddress> addresses = new ArrayList(list1);
        for (InetAddress inetAddress : list2) {
            if (!addresses.contains(inetAddress)) {
                addresses.add(inetAddress);
            }
        }
        if (!(list1 == null || list2 == null)) {
            // The reporter receives list2 as the new addresses and list1 as the old ones.
            AsyncExecutor.execute(new DnsConflictReporter(this, list2, list1));
        }
        return addresses;
    }

    public static void resetStat() {
        HttpLogger.debug("HttpDns", "resetStat.");
        stats.staleAddrs.set(null);
        stats.resolvedAddrs.set(null);
        stats.backLinkAddrs.set(null);
        stats.cachedAddrs.set(null);
        stats.extraAddrs.set(null);
        stats.clientAddr.set(null);
        // Unlike the other fields, spareAddrs is reset to an empty list rather than null.
        stats.spareAddrs.set(new ArrayList());
    }

    public static DnsCache getStats() {
        return stats;
    }

    public final void updateCache(Map<String, ArrayList<Integer>> newHosts, Map<String, ArrayList<Integer>> newBackup, int netType) {
        // Stored so that onNetworkChanged can tell whether the network value changed.
        this.netType = netType;
        SharedPreferences spCache = HttpDnsCache2.getCachePrefs();
        boolean hostUpdated = newHosts != null;
        // A null map leaves that cache as it was; an empty map clears it.
        if (hostUpdated) {
            refreshCache(newHosts, this.frontDnsCache);
        }
        boolean backupUpdated = newBackup != null;
        if (backupUpdated) {
            refreshCache(newBackup, this.backDnsCache);
        }
        if (hostUpdated || backupUpdated) {
            // Prefs are cleared and rewritten from both maps, and the fetch time is stamped, only
            // when at least one map was given.
            HttpDnsCache2.clearCache(spCache);
            HttpDnsCache2.saveIpLists(spCache, newHosts, newBackup);
            HttpDnsCache2.setVersionFlag(spCache, 1);
            this.lastFetchTime = Long.valueOf(System.currentTimeMillis());
            HttpDnsCache2.setCacheFetchedTime(spCache, this.lastFetchTime);
        }
    }

    // Refetches immediately when the link is up and the value differs from the one of the last update.
    public final void onNetworkChanged(int newNetType, boolean linked) {
        boolean switched;
        if (!linked || newNetType == 0 || this.netType == newNetType) {
            switched = false;
        } else {
            switched = true;
        }
        if (switched) {
            // doFetch proceeds only while fetching is set; this runs on the caller thread and
            // bypasses the interval checks in shouldFetch.
            this.fetching = true;
            doFetch();
        }
    }
}
