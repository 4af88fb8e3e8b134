/*
 * Sets up the shared network configuration once, then builds OkHttp client builders whose
 * interceptor chain comes from the global ClientConfig and per-request RequestOptions. init()
 * stores the config in GlobalConfig and, when a stat reporter is set, wires network-change and
 * activity-lifecycle tracking into HttpStatManager. buildClient() refuses to run before init(). It
 * adds each interceptor only when its option is on and any helper it needs is configured. One
 * SystemFallbackDns is created lazily and shared by every built client.
 */
package sg.bigo.bigohttp;

import android.app.Application;
import android.content.IntentFilter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.bigohttp.dns.IDnsConfig;
import sg.bigo.bigohttp.dns.SystemFallbackDns;
import sg.bigo.bigohttp.domainfronting.DomainFrontingInterceptor;
import sg.bigo.bigohttp.hostreplace.HostReplaceInterceptor;
import sg.bigo.bigohttp.interceptor.CommonFieldsInterceptor;
import sg.bigo.bigohttp.interceptor.NetworkLogInterceptor;
import sg.bigo.bigohttp.interceptor.NpeHandlingInterceptor;
import sg.bigo.bigohttp.interceptor.PermissionInterceptor;
import sg.bigo.bigohttp.interceptor.PreConnectInterceptor;
import sg.bigo.bigohttp.interceptor.ResponseLogInterceptor;
import sg.bigo.bigohttp.interceptor.SslSessionInterceptor;
import sg.bigo.bigohttp.interceptor2.RetryInterceptor;
import sg.bigo.bigohttp.linkd.LinkdHookInterceptor;
import sg.bigo.bigohttp.stat.ForegroundCallbacks;
import sg.bigo.bigohttp.stat.HttpStatInterceptor;
import sg.bigo.bigohttp.stat.HttpStatManager;
import sg.bigo.bigohttp.stat.NetworkReceiver;
import sg.bigo.bigohttp.stat.ServerIpInterceptor;
import sg.bigo.bigohttp.token.TokenInterceptor;
import sg.bigo.bigohttp.utils.AppContextHolder;
import sg.bigo.bigohttp.utils.NetworkInfoUtils;

public final class BigoHttpClient {
    /**
     * Created by the first DNS-enabled build and reused afterwards, under getDnsResolver's class
     * lock.
     */
    private static SystemFallbackDns dnsResolver;
    /**
     * Set only at the end of init(), so any later init() call throws.
     */
    private static boolean initialized;

    public static OkHttpClient.Builder toBuilder(OkHttpClient client) {
        AppMethodBeat.i(10114);
        // newBuilder keeps the client's connection pool, dispatcher and interceptors, so a derived
        // client shares resources with the original.
        OkHttpClient.Builder builder = client.newBuilder();
        AppMethodBeat.o(10114);
        return builder;
    }

    public static OkHttpClient.Builder buildClient(RequestOptions requestOptions) {
        boolean needDns;
        AppMethodBeat.i(10115);
        // GlobalConfig holds a config only after init(). As on every exit here, the
        // AppMethodBeat.o mark is closed before the exception is thrown.
        if (!GlobalConfig.isInitialized()) {
            RuntimeException runtimeException = new RuntimeException("you should call init first!");
            AppMethodBeat.o(10115);
            throw runtimeException;
        }
        ClientConfig config = GlobalConfig.getConfig();
        // Custom DNS is used only when a DnsConfig was supplied and the request asked for it;
        // otherwise OkHttp's default system DNS stays in place.
        needDns = (!(config == null || config.dnsConfig == null)) && requestOptions.useDnsFetch;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (needDns) {
            builder.dns(getDnsResolver(config));
        }
        // A client name from the options overrides the config tag; the result is sent as the app
        // name only when useAppName is on.
        String tag = requestOptions.clientName == null ? config.tag : requestOptions.clientName;
        ClientConfig config2 = GlobalConfig.getConfig();
        if ((config2 != null && config2.linkdChannel != null) && requestOptions.useLinkd) {
            builder.addInterceptor(new LinkdHookInterceptor(config.linkdChannel, requestOptions.useToken));
        }
        // Application interceptors run in the order they are added, so each call passes through
        // them in the order of the calls below.
        builder.addInterceptor(new PreConnectInterceptor());
        if (hasStatReporter() && requestOptions.useStats) {
            // HttpStatInterceptor sees the whole call. ServerIpInterceptor, as a network
            // interceptor, runs once per network attempt, where the connection is available.
            builder.addInterceptor(new HttpStatInterceptor()).addNetworkInterceptor(new ServerIpInterceptor());
        }
        builder.addInterceptor(new NpeHandlingInterceptor()).addInterceptor(new PermissionInterceptor()).addInterceptor(new SslSessionInterceptor());
        ClientConfig config3 = GlobalConfig.getConfig();
        if ((config3 != null && config3.tokenHelper != null) && requestOptions.useToken) {
            builder.addInterceptor(new TokenInterceptor(requestOptions.useToken ? config.tokenHelper : null));
        }
        String appName = !requestOptions.useAppName ? null : tag;
        // A helper turned off for this request is passed as null.
        builder.addInterceptor(new CommonFieldsInterceptor(appName, requestOptions.useCommonFields ? config.commonFieldsHelper : null, requestOptions.useSignature ? config.signHelper : null, requestOptions.useBigoHash ? config.bigoHashHelper : null));
        if (requestOptions.useHostReplace) {
            ClientConfig config4 = GlobalConfig.getConfig();
            if ((config4 != null && config4.hostSwitcher != null)) {
                builder.addInterceptor(new HostReplaceInterceptor());
            }
        }
        if (requestOptions.useDomainFronting) {
            ClientConfig config5 = GlobalConfig.getConfig();
            if ((config5 != null && config5.domainFrontingSwitcher != null)) {
                builder.addInterceptor(new DomainFrontingInterceptor());
            }
        }
        if (requestOptions.useSchemeChange) {
            ClientConfig config6 = GlobalConfig.getConfig();
            if (config6 != null && config6.schemeChangeHelper != null) {
                // RetryInterceptor is left out when the request uses tokens and a tokenHelper is
                // configured. With useToken off, it is added whenever a schemeChangeHelper exists.
                boolean addRetry = true;
                // 使用 token 且已配置 tokenHelper 时不添加
                if (requestOptions.useToken) {
                    ClientConfig config7 = GlobalConfig.getConfig();
                    if (config7 == null || config7.tokenHelper != null) {
                        addRetry = false;
                    }
                }
                if (addRetry) {
                    builder.addInterceptor(new RetryInterceptor());
                }
            }
        }
        builder.addNetworkInterceptor(new ResponseLogInterceptor());
        // NetworkLogInterceptor is added only when fallbackEnabled is false. With no config,
        // isFallbackEnabled returns true and it is left out.
        if (!GlobalConfig.isFallbackEnabled()) {
            builder.addNetworkInterceptor(new NetworkLogInterceptor());
        }
        // OkHttp sends pings every 5 seconds on HTTP/2 and web socket connections.
        builder.pingInterval(5L, TimeUnit.SECONDS);
        AppMethodBeat.o(10115);
        return builder;
    }

    public static synchronized void init(ClientConfig config) {
        AppMethodBeat.i(10116);
        if (initialized) {
            RuntimeException runtimeException = new RuntimeException("BigoHttpClient can only init once!");
            AppMethodBeat.o(10116);
            throw runtimeException;
        }
        // The config must reach GlobalConfig before hasStatReporter(), which reads it from there.
        AppContextHolder.setContext(config.context);
        GlobalConfig.setConfig(config);
        if (hasStatReporter()) {
            HttpStatManager.getInstance();
            HttpStatManager.setReporter(config.statReporter);
            Application application = (Application) config.context.getApplicationContext();
            HttpStatManager instance = HttpStatManager.getInstance();
            NetworkReceiver networkReceiver = new NetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver and lifecycle callbacks stay registered on the application; nothing
            // here unregisters them.
            application.registerReceiver(networkReceiver, intentFilter);
            // The receiver's state is seeded from the current network, and it reports to
            // HttpStatManager through listener.
            networkReceiver.connected = NetworkInfoUtils.isNetworkConnected();
            networkReceiver.networkType = NetworkReceiver.getNetworkType();
            networkReceiver.listener = instance;
            application.registerActivityLifecycleCallbacks(new ForegroundCallbacks());
        }
        initialized = true;
        AppMethodBeat.o(10116);
    }

    private static synchronized SystemFallbackDns getDnsResolver(ClientConfig config) {
        AppMethodBeat.i(10117);
        // Only the first call reads the DnsConfig and passes its strategy type to
        // HttpDnsCache.setRetryCount. Later calls return the same resolver whatever config they
        // get.
        if (dnsResolver == null) {
            IDnsConfig dnsConfig = config.dnsConfig;
            if (dnsConfig != null) {
                HttpDnsCache.setRetryCount(dnsConfig.getDNSStragegyType());
            }
            dnsResolver = new SystemFallbackDns();
        }
        SystemFallbackDns systemFallbackDns = dnsResolver;
        AppMethodBeat.o(10117);
        return systemFallbackDns;
    }

    private static boolean hasStatReporter() {
        AppMethodBeat.i(10118);
        ClientConfig config = GlobalConfig.getConfig();
        boolean hasReporter = config != null && config.statReporter != null;
        AppMethodBeat.o(10118);
        return hasReporter;
    }
}
