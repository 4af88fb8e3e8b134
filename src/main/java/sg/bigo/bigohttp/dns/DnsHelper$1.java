package sg.bigo.bigohttp.dns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Map;

import sg.bigo.bigohttp.ClientConfig;

final class DnsHelper$1 implements DNSFetchCallback {
    final /* synthetic */ ClientConfig val$config;

    DnsHelper$1(ClientConfig clientConfig) {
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
        HttpDnsCache.getInstance().updateCache(map, null, dnsConfig.getClientIp());
        AppMethodBeat.o(10134);
    }
}
