/*
 * Asks the server, through the proto layer, for address data for every host name stored in the
 * HTTP DNS cache prefs. It builds a GetHostReq from the client's uid, IP and version code, then
 * sends it. On a response with code 0, it converts the front and back host maps with
 * DnsCacheHelper.extractIntegerLists and passes them, together with the client IP, to
 * HttpClientProvider.updatePortMap. A non-zero code or a timeout is only logged, and no request is
 * sent when the cache holds no host names.
 */
package sg.bigo.cupid.servicenetwork.http.dns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.common.AppContext;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHostReq;
import sg.bigo.cupid.servicenetwork.http.protocol.GetHostRsp;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.log.Log;

public final class HostFetchTask implements Runnable {
    @Override
    public final void run() {
        AppMethodBeat.i(47437);
        Set allHostNames = HttpDnsCache.getAllHostNames(HttpDnsCache.getCachePrefs());
        if (allHostNames.isEmpty()) {
            AppMethodBeat.o(47437);
            return;
        }
        String[] hosts = (String[]) allHostNames.toArray(new String[allHostNames.size()]);
        GetHostReq getHostReq = new GetHostReq();
        getHostReq.appId = 77;
        ProtoSourceHelper.getInstance();
        getHostReq.seqId = ProtoSourceHelper.getNextSeqId();
        getHostReq.uid = ProtoConfig.getUid();
        getHostReq.clientIp = ProtoConfig.getClientIp();
        getHostReq.clientVersionCode = IpUtil.getVersionCode(AppContext.getApplicationContext());
        // Every cached host name is sent in one request, in the set's iteration order.
        Collections.addAll(getHostReq.domains, hosts);
        new StringBuilder("---> fetch hosts req:").append(getHostReq);
        ProtoSourceHelper.getInstance().send(getHostReq, new RequestCallback<GetHostRsp>() {
            @Override // live.sg.bigo.svcapi.options.RequestCallback
            public final void onResponse(GetHostRsp getHostRsp) {
                AppMethodBeat.i(47434);
                // On a non-zero code the method returns early, so the HTTP client's maps are not
                // changed.
                if (getHostRsp.resCode != 0) {
                    Log.e("HttpDns_DNSCacheHelper", "PGetHostRsp fail. " + getHostRsp.resCode);
                    AppMethodBeat.o(47434);
                    return;
                }
                boolean backEmpty = getHostRsp.backHost2Ips == null || getHostRsp.backHost2Ips.size() <= 0;
                boolean frontEmpty = getHostRsp.frontHosts2Ips == null || getHostRsp.frontHosts2Ips.size() <= 0;
                // Two empty maps are only logged. Processing goes on, so updatePortMap is still
                // called with two empty maps.
                if (backEmpty && frontEmpty) {
                    Log.e("HttpDns_DNSCacheHelper", "handleGetHostRes backHost2Ips and frontHosts2Ips both is null or size is 0");
                }
                Map<String, ArrayList<Integer>> backHostMap = DnsCacheHelper.extractIntegerLists(getHostRsp.backHost2Ips);
                Map<String, ArrayList<Integer>> frontHostMap = DnsCacheHelper.extractIntegerLists(getHostRsp.frontHosts2Ips);
                // Both maps can also end up empty when every key was empty, because
                // extractIntegerLists drops those entries.
                if (frontHostMap.isEmpty() && backHostMap.isEmpty()) {
                    Log.e("HttpDns_DNSCacheHelper", "no valid data.");
                }
                ComponentRegistry.get(HttpClientProvider.class).updatePortMap(frontHostMap, backHostMap, ProtoConfig.getClientIp());
                StringBuilder sb = new StringBuilder("---> fetch hosts res :");
                sb.append(getHostRsp);
                AppMethodBeat.o(47434);
            }

            @Override // live.sg.bigo.svcapi.options.RequestCallback
            public final void onTimeout() {
                AppMethodBeat.i(47435);
                Log.e("HttpDns_DNSCacheHelper", "---> fetch hosts onTimeout");
                AppMethodBeat.o(47435);
            }
        });
        AppMethodBeat.o(47437);
    }
}
