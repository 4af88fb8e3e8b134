/*
 * Background task that registers its host in the persisted DNS preferences with an empty address
 * set and raises the force-fetch flag, through HttpDnsCache.addHostToFetch.
 */
package sg.bigo.bigohttp.dns;

final class HostCacheRemover implements Runnable {
    final HttpDnsCache dnsCache;
    final String host;

    HostCacheRemover(HttpDnsCache dnsCache, String host) {
        this.dnsCache = dnsCache;
        this.host = host;
    }

    @Override
    public final void run() {
        HttpDnsCache.addHostToFetch(HttpDnsCache.getCachePrefs(), this.host);
    }
}
