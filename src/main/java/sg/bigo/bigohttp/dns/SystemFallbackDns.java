/*
 * Resolves a host for OkHttp by first building a result from HttpDnsCache and falling back to the
 * platform resolver only when that result is null or empty. The cache path combines front and back
 * cached lists, a fresh query and hard-coded records. It picks the combination from the shared
 * static retryCount and records the pieces into per-thread stats. Every returned result is
 * reported through DnsHelper to the configured listener.
 */
package sg.bigo.bigohttp.dns;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Dns;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.utils.AsyncExecutor;

public final class SystemFallbackDns implements Dns {
    private static final Dns fallbackDns = Dns.SYSTEM;
    private HttpDnsCache dnsManager;

    public SystemFallbackDns() {
        AppMethodBeat.i(10137);
        this.dnsManager = HttpDnsCache.getInstance();
        AppMethodBeat.o(10137);
    }

    @Override // okhttp3.Dns
    public final List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> result;
        List<InetAddress> addresses = null;
        AppMethodBeat.i(10138);
        HttpDnsCache httpDnsCache = this.dnsManager;
        // An empty host skips the cache entirely; result stays null, so the system resolver is
        // tried below.
        if (TextUtils.isEmpty(host)) {
            HttpLogger.debug("HttpDns", "lookupFromCache: empty hostName,return");
            result = null;
        } else {
            // Persisted entries are loaded on first use so the front and back maps read below are
            // populated.
            if (!httpDnsCache.initialized) {
                httpDnsCache.loadPersistedCache();
            }
            ArrayList<InetAddress> frontAddrs = new ArrayList();
            List<InetAddress> cachedFront = httpDnsCache.frontDnsCache.get(host);
            // When the cache asks for a fetch and retryCount is 2, the cached front list is
            // discarded; with any other retryCount the cached list is still used.
            if (httpDnsCache.shouldFetch()) {
                HttpLogger.debug("HttpDns", "getHostFromBackLinkdCache: cache expired,return");
                if (HttpDnsCache.retryCount == 2) {
                    cachedFront = null;
                }
            }
            if (cachedFront != null) {
                frontAddrs.addAll(cachedFront);
            }
            ArrayList<InetAddress> backAddrs = new ArrayList();
            List<InetAddress> cachedBack = httpDnsCache.backDnsCache.get(host);
            // Same rule for the back list; shouldFetch is evaluated a second time here.
            if (httpDnsCache.shouldFetch()) {
                HttpLogger.debug("HttpDns", "getHostFromBackLinkdCache: cache expired,return");
                if (HttpDnsCache.retryCount == 2) {
                    cachedBack = null;
                }
            }
            if (cachedBack != null) {
                backAddrs.addAll(cachedBack);
            }
            // With both cached lists empty, removal of the host's entry runs off the calling
            // thread, so this lookup continues without waiting for it.
            if (frontAddrs.size() == 0 && backAddrs.size() == 0) {
                AsyncExecutor.execute(new HostCacheRemover(httpDnsCache, host));
            }
            // For retryCount 1 or 3, a non-empty front list wins outright. Otherwise the fresh
            // query comes first, then back entries not in it, then hard-coded entries in neither.
            // For example, query [A], back [A,B] and hard-coded [B,C] give [A,B,C].
            if (HttpDnsCache.retryCount == 1 || HttpDnsCache.retryCount == 3) {
                result = new ArrayList();
                if (frontAddrs.size() > 0) {
                    result.addAll(frontAddrs);
                    HttpDnsCache.stats.cachedAddrs.set(frontAddrs);
                } else {
                    List<InetAddress> queryHost = httpDnsCache.queryHost(host, true);
                    ArrayList<InetAddress> hardCodeAddrs = new ArrayList();
                    DnsRecord dnsRecord = httpDnsCache.hardCodeCache.get(host);
                    if (dnsRecord != null) {
                        hardCodeAddrs.addAll(dnsRecord.addresses);
                    }
                    // ThreadLocal.set stores references, so the removeAll calls below also shrink
                    // what backLinkAddrs and staleAddrs return later on this thread.
                    HttpDnsCache.stats.resolvedAddrs.set(queryHost);
                    HttpDnsCache.stats.backLinkAddrs.set(backAddrs);
                    HttpDnsCache.stats.staleAddrs.set(hardCodeAddrs);
                    backAddrs.removeAll(queryHost);
                    hardCodeAddrs.removeAll(backAddrs);
                    hardCodeAddrs.removeAll(queryHost);
                    result.addAll(queryHost);
                    result.addAll(backAddrs);
                    result.addAll(hardCodeAddrs);
                }
            } else {
                // For other retryCount values the query is made with the flag false, the back list
                // is appended to it, and the result is combined with the front list if there is
                // one.
                List<InetAddress> queryHost2 = httpDnsCache.queryHost(host, false);
                HttpDnsCache.stats.cachedAddrs.set(frontAddrs);
                HttpDnsCache.stats.resolvedAddrs.set(queryHost2);
                HttpDnsCache.stats.backLinkAddrs.set(backAddrs);
                HttpDnsCache.stats.cachedAddrs.set(frontAddrs);
                if (backAddrs.size() > 0) {
                    // resolvedAddrs holds this same list, so the appended back entries also appear
                    // in that stat.
                    queryHost2.addAll(backAddrs);
                }
                if (frontAddrs.size() > 0) {
                    if (queryHost2.size() > 0) {
                        result = httpDnsCache.mergeAddresses(frontAddrs, queryHost2);
                    } else {
                        result = new ArrayList<>(frontAddrs);
                    }
                } else {
                    // With no front entries, queried and back addresses are returned only for
                    // hosts in the prefetch set; any other host gets an empty list and goes on to
                    // the system resolver.
                    Set<String> prefetchHosts = DnsHelper.getPrefetchHosts();
                    if (prefetchHosts == null || !prefetchHosts.contains(host)) {
                        result = new ArrayList();
                    } else {
                        result = new ArrayList<>(queryHost2);
                    }
                }
            }
        }
        HttpLogger.debug("HttpDns", new StringBuilder("lookup:").append(host).append(" from my cache:").append(result == null ? "null" : result.toString()).toString());
        if (result != null && result.size() > 0) {
            DnsHelper.notifyResolveResult(host, result, null);
            AppMethodBeat.o(10138);
            return result;
        }
        try {
            addresses = fallbackDns.lookup(host);
        } catch (UnknownHostException | SecurityException e) {
            e.printStackTrace();
        }
        // A failed or null system lookup becomes an empty list, so resolver errors are logged
        // rather than thrown from this method.
        if (addresses == null) {
            addresses = new ArrayList();
            HttpLogger.error("bigo-http", "DNS result empty: " + host);
        }
        DnsHelper.notifyResolveResult(host, null, addresses);
        AppMethodBeat.o(10138);
        return addresses;
    }
}
