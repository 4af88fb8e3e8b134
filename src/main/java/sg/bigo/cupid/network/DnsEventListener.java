/*
 * Copies addresses seen during OkHttp calls into the shared stats object from HttpDnsCache: the
 * resolved list when DNS ends, and the socket address when a connection starts or is acquired.
 */
package sg.bigo.cupid.network;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

import sg.bigo.bigohttp.dns.HttpDnsCache;

public class DnsEventListener extends EventListener {
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        HttpDnsCache.getStats().resolvedAddrs.set(inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        HttpDnsCache.getStats().clientAddr.set(inetSocketAddress.getAddress());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Runs for reused pooled connections too, where connectStart does not fire, so clientAddr
        // is still set from the route.
        HttpDnsCache.getStats().clientAddr.set(connection.route().socketAddress().getAddress());
    }
}
