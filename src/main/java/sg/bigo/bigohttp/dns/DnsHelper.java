/*
 * Static helpers that read the global client config to do three things: forward DNS results to a
 * listener, supply the set of prefetch hosts, and store fetched host lists in the HTTP DNS cache.
 * Each method copes with a missing config or a missing sub-config. In that case it does nothing or
 * returns an empty set instead of failing.
 */
package sg.bigo.bigohttp.dns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;

final class DnsHelper {
    /**
     * Either list may be null: SystemFallbackDns passes the cached result with a null system
     * result, or a null cached result with the system result.
     */
    static void notifyResolveResult(String host, List<InetAddress> cachedResult, List<InetAddress> systemResult) {
        AppMethodBeat.i(10135);
        ClientConfig config = GlobalConfig.getConfig();
        if (config == null) {
            AppMethodBeat.o(10135);
            return;
        }
        DnsEventListener dnsListener = config.dnsListener;
        if (dnsListener != null) {
            dnsListener.onDnsResolveResult(host, cachedResult, systemResult);
        }
        AppMethodBeat.o(10135);
    }

    /**
     * Returns a new empty set when config or dnsConfig is absent, so callers can call contains
     * directly; a null returned by getPrefetchDNSHost itself is passed through unchanged.
     */
    static Set<String> getPrefetchHosts() {
        AppMethodBeat.i(10136);
        ClientConfig config = GlobalConfig.getConfig();
        if (config == null) {
            HashSet hashSet = new HashSet();
            AppMethodBeat.o(10136);
            return hashSet;
        }
        IDnsConfig dnsConfig = config.dnsConfig;
        if (dnsConfig == null) {
            HashSet hashSet2 = new HashSet();
            AppMethodBeat.o(10136);
            return hashSet2;
        } else {
            Set<String> prefetchDNSHost = dnsConfig.getPrefetchDNSHost();
            AppMethodBeat.o(10136);
            return prefetchDNSHost;
        }
    }

    /**
     * Stores the fetched host lists in HttpDnsCache, tagged with the client IP of the config.
     */
    static final class DnsUrlBuilder implements DNSFetchCallback {
        final ClientConfig val$config;

        DnsUrlBuilder(ClientConfig clientConfig) {
            this.val$config = clientConfig;
        }

        @Override // sg.bigo.bigohttp.dns.DNSFetchCallback
        public final void onSuccess(Map<String, ArrayList<Integer>> map) {
            AppMethodBeat.i(10134);
            IDnsConfig dnsConfig = this.val$config.dnsConfig;
            if (dnsConfig == null) {
                AppMethodBeat.o(10134);
                return;
            }
            // The client IP is read from dnsConfig when the callback fires, not when this object
            // is created, so it reflects the config at fetch-completion time.
            HttpDnsCache.getInstance().updateCache(map, null, dnsConfig.getClientIp());
            AppMethodBeat.o(10134);
        }
    }
}
