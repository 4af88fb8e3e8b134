package sg.bigo.bigohttp.dns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;

final class DnsHelper {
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
}
