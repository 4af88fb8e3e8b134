/*
 * Takes the DNS library's resolve events, and both callbacks have empty bodies, so each call
 * returns at once and keeps nothing.
 */
package sg.bigo.framework.http2;

import java.net.InetAddress;
import java.util.List;

import sg.bigo.bigohttp.dns.DnsEventListener;

/**
 * DNS events are not reported.
 */
public final class DnsEventAdapter implements DnsEventListener {
    private final HttpStatReporter handler;
    public DnsEventAdapter(HttpStatReporter handler) {
        this.handler = handler;
    }

    @Override
    public final void onDnsResolveResult(String host, List<InetAddress> addresses, List<InetAddress> expireAddreses) {

    }

    /**
     * A difference between the two address lists is ignored as well.
     */
    @Override
    public final void onLinkdDnsResolveDiffFromSystem(String domain, List<InetAddress> linkdaddrs, List<InetAddress> sysaddrs) {

    }
}
