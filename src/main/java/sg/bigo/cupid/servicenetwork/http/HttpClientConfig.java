/*
 * Supplies the settings the http2 client framework asks for: which interceptors to install at each
 * stage, the event listener, port overrides, and sets of secure and ignored hosts. Getters that
 * return a collection build a new one on each call, so callers may change what they get without
 * affecting later calls. getPreInterceptors and getProxy return null instead of an empty value,
 * and callers must allow for that.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.EventListener;
import okhttp3.Interceptor;

import sg.bigo.cupid.HttpConst;
import sg.bigo.cupid.busy.monitor.BusyMonitorCenter;

public final class HttpClientConfig implements sg.bigo.framework.http2.HttpClientConfig {

    @Override
    public String getBaseUrl() {
        AppMethodBeat.i(47410);
        String userAgent = HttpConst.getUSER_AGENT();
        AppMethodBeat.o(47410);
        return userAgent;
    }

    /**
     * @return 预处理拦截器
     */
    @Override
    public List<Interceptor> getInterceptors() {
        AppMethodBeat.i(47411);
        // The list keeps the order of adding: DNS stats first, then scheme retry, then HTTP stats.
        // Moving them changes which interceptor wraps which.
        List<Interceptor> list = new LinkedList<>();
        list.add(new DnsStatInterceptor());
        list.add(new SchemeRetryInterceptor());
        list.add(new HttpStatInterceptor());
        AppMethodBeat.o(47411);
        return list;
    }

    /**
     * @return 网络拦截器
     */
    @Override
    public List<Interceptor> getNetworkInterceptors() {
        AppMethodBeat.i(47412);
        List<Interceptor> list = new LinkedList<>();
        // HostHeaderInterceptor reads chain.connection(), which only has a value in a network
        // interceptor, so it belongs in this list rather than the one above.
        list.add(new HostHeaderInterceptor());
        AppMethodBeat.o(47412);
        return list;
    }

    /**
     * @return 中处理拦截器
     */
    @Override
    public List<Interceptor> getPostInterceptors() {
        AppMethodBeat.i(47413);
        List<Interceptor> list = new LinkedList<>();
        list.add(new PassThroughInterceptor());
        AppMethodBeat.o(47413);
        return list;
    }

    @Override
    public List<Interceptor> getPreInterceptors() {
        return null;
    }

    @Override
    public EventListener getDns() {
        AppMethodBeat.i(47414);
        // This is the shared listener from the BusyMonitorCenter singleton, so every client built
        // from this config reports to the same monitor.
        EventListener eventListener = BusyMonitorCenter.getInstance().getHttpListener();
        AppMethodBeat.o(47414);
        return eventListener;
    }

    @Override
    public EventListener getProxy() {
        return null;
    }

    @Override
    public int getTimeout() {
        return 1;
    }

    @Override
    public HashSet<String> getAllowedHosts() {
        AppMethodBeat.i(47415);
        HashSet<String> hashSet = new HashSet<>();
        AppMethodBeat.o(47415);
        return hashSet;
    }

    @Override
    public HashMap<String, Integer> getPortMap() {
        AppMethodBeat.i(47416);
        // There is one override: port 8000 for the diag host. HttpNetworkConfig.getPortMap holds
        // the same entry, so change both together.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("http://diag.example", 8000);
        AppMethodBeat.o(47416);
        return map;
    }

    @Override
    public HashSet<String> getSecureHosts() {
        AppMethodBeat.i(47417);
        // Nine host names are listed one by one. The set holds no wildcard, so each new host needs
        // its own line.
        HashSet<String> secureHosts = new HashSet<>();
        secureHosts.add("stats.service-one.example");
        secureHosts.add("media.service-two.example");
        secureHosts.add("media.service-one.example");
        secureHosts.add("cdn.service-two.example");
        secureHosts.add("cdn.service-one.example");
        secureHosts.add("files.service-one.example");
        secureHosts.add("promo.service-one.example");
        secureHosts.add("main.service-one.example");
        secureHosts.add("app.service-one.example");
        AppMethodBeat.o(47417);
        return secureHosts;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        AppMethodBeat.i(47418);
        HashMap<String, String> headers = new HashMap<>(1);
        AppMethodBeat.o(47418);
        return headers;
    }

    @Override
    public Set<String> getIgnoredHosts() {
        AppMethodBeat.i(47419);
        // The set holds a single host and is rebuilt on every call.
        Set<String> hostSet = new HashSet<>();
        hostSet.add("gateway.service-one.example");
        AppMethodBeat.o(47419);
        return hostSet;
    }
}
