/*
 * Answers the DNS library's config queries from an HttpClientConfig, mostly by passing the value
 * from a settings getter, and hands out fetchers tied to the shared HttpStatReporter. The getters
 * do not share names with the queries: known hosts come from getSecureHosts, the hard-coded DNS
 * map from getHeaders, the strategy type from getTimeout and the prefetch hosts from
 * getIgnoredHosts.
 */
package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.bigohttp.dns.DNSFetcher;
import sg.bigo.bigohttp.dns.IDnsConfig;
import sg.bigo.common.ProcessUtils;

public final class DnsConfigAdapter implements IDnsConfig {
    /**
     * Read on every config query without a null check.
     */
    private final HttpClientConfig settings;
    private final HttpStatReporter handler;
    public DnsConfigAdapter(HttpClientConfig settings, HttpStatReporter handler) {
        this.settings = settings;
        this.handler = handler;
    }

    @Override
    public final HashSet<String> getKnowHostForDNS() {
        AppMethodBeat.i(9991);
        HashSet<String> hosts = settings.getSecureHosts();
        AppMethodBeat.o(9991);
        return hosts;
    }

    @Override
    public final HashMap<String, String> getHardCodeDNSMap() {
        AppMethodBeat.i(9992);
        HashMap<String, String> headers = settings.getHeaders();
        AppMethodBeat.o(9992);
        return headers;
    }

    /**
     * The timeout value is returned as the strategy type with no mapping.
     */
    @Override
    public final int getDNSStragegyType() {
        AppMethodBeat.i(9993);
        int timeout = settings.getTimeout();
        AppMethodBeat.o(9993);
        return timeout;
    }

    @Override
    public final String getProcessName() {
        AppMethodBeat.i(9994);
        String processName = ProcessUtils.getProcessName();
        AppMethodBeat.o(9994);
        return processName;
    }

    /**
     * A constant 0, with no trace calls.
     */
    @Override
    public final int getClientIp() {
        return 0;
    }

    /**
     * Each call builds a new fetcher; all of them share this handler, which may be null.
     */
    @Override
    public final DNSFetcher fetcher() {
        AppMethodBeat.i(9995);
        DnsFetcherAdapter fetcherAdapter = new DnsFetcherAdapter(handler);
        AppMethodBeat.o(9995);
        return fetcherAdapter;
    }

    @Override
    public final Set<String> getPrefetchDNSHost() {
        AppMethodBeat.i(9996);
        Set<String> ignoredHosts = settings.getIgnoredHosts();
        AppMethodBeat.o(9996);
        return ignoredHosts;
    }
}
