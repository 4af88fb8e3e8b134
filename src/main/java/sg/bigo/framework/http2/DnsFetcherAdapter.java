/*
 * Acts as the DNS library's fetcher but resolves nothing. fetch only flushes the shared reporter,
 * and observeLink keeps no observer.
 */
package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Set;

import sg.bigo.bigohttp.dns.DNSFetchCallback;
import sg.bigo.bigohttp.dns.DNSFetcher;
import sg.bigo.bigohttp.dns.LinkStateChangeObserver;

public final class DnsFetcherAdapter implements DNSFetcher {
    private final HttpStatReporter handler;
    public DnsFetcherAdapter(HttpStatReporter handler) {
        this.handler = handler;
    }

    @Override
    public final void fetch(Set<String> hosts, DNSFetchCallback callback) {
        AppMethodBeat.i(9990);
        // A null handler can arrive through DnsConfigAdapter, so the flush is skipped in that
        // case.
        if (handler != null) {
            handler.flush();
        }
        AppMethodBeat.o(9990);
    }

    /**
     * Observers passed here are not stored.
     */
    @Override
    public final void observeLink(LinkStateChangeObserver observer) {

    }
}
