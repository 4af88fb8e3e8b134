package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * Told of DNS answers and of hosts whose fetched addresses differ from the system resolver's.
 */
public interface DnsEventListener {
    void onDnsResolveResult(String host, List<InetAddress> addresses, List<InetAddress> expireAddreses);

    void onLinkdDnsResolveDiffFromSystem(String domain, List<InetAddress> linkdaddrs, List<InetAddress> sysaddrs);
}
