/*
 * Sets up the shared HTTP client library from a config provider and hands out OkHttp clients and
 * request helpers built on it. The constructor copies the provider's settings into static fields,
 * feeds them into a ClientConfig builder and initialises BigoHttpClient. ClientCache then builds a
 * base client lazily and derives clients with other timeouts from it. GET helpers go through the
 * base client, while POST and the blocking execute go through the long-poll client, and the
 * listener variants turn OkHttp callbacks into LogSink.log calls. A ping task walks the hosts
 * known to HostSchemeCache one at a time and records failures there.
 */
package sg.bigo.framework.http2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.EventListener;

import sg.bigo.bigohttp.BigoHttpClient;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.RequestOptions;
import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.bigohttp.helper.SignHelperImpl;
import sg.bigo.bigohttp.switcher.DomainFrontingSwitcherImpl;
import sg.bigo.bigohttp.switcher.HostSwitcherImpl;
import sg.bigo.common.AppContext;
import sg.bigo.common.IoUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.core.component2.BaseComponent;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.framework.http.HttpConfigProvider;
import sg.bigo.log.Log;

/**
 * Every method wraps its body in AppMethodBeat.i and .o calls with the same id, and calls .o
 * before each early return. The static fields are written by each constructor call, so a second
 * instance replaces the config, reporter, user agent and flag seen by every instance and by
 * ClientCache.
 */
public final class HttpServiceImpl extends BaseComponent<HttpConfigProvider> implements HttpClientProvider {
    /**
     * Null when the provider returns no DNS settings; each reader checks for null and then skips
     * DNS setup, interceptors and the event listener.
     */
    private static HttpClientConfig config;
    private static HttpStatReporter resolver;
    /**
     * Taken from config.getBaseUrl() and sent as the User-Agent header on every request built
     * here; it is left unchanged when config is null, so with no earlier value no header is added.
     */
    private static String userAgent;
    private static sg.bigo.framework.http2.HttpConfigProvider channelConfig;
    ClientCache clientCache;
    private static final MediaType textPlainType;
    private static final MediaType jsonType;
    private static final MediaType jpegType;
    private static final MediaType mp4Type;
    private static final MediaType webpType;
    /**
     * Starts true from the static block and is then set from the provider; when false, the base
     * client also gets config's pre and post interceptors.
     */
    private static boolean fallbackEnabled;
    /**
     * Probes hosts one after another: each ping's callback starts the next one, so a single run
     * keeps one request in flight at a time.
     */
    private Runnable pingTask;

    public HttpServiceImpl(Context context, HttpConfigProvider clientProvider) {
        super(context, clientProvider);
        AppMethodBeat.i(10013);
        this.clientCache = new ClientCache();
        this.pingTask = new Runnable() {
            // Hosts left to probe in the current run; replaced on each run and consumed from the
            // front by pingNextHost.
            private List<String> pendingHosts;

            @Override
            public final void run() {
                AppMethodBeat.i(10001);
                // Without a connection the run ends before reading the host list, so no failures
                // are recorded while offline.
                if (!NetworkUtils.isNetworkConnected()) {
                    AppMethodBeat.o(10001);
                    return;
                }
                this.pendingHosts = HostSchemeCache.getHosts();
                pingNextHost();
                AppMethodBeat.o(10001);
            }

            // Synchronized on the task object because it is entered both from run and from OkHttp
            // callback threads. Skipped hosts are handled by calling itself again directly, so a
            // stretch of skipped hosts recurses once per host.
            final synchronized void pingNextHost() {
                AppMethodBeat.i(10002);
                if (this.pendingHosts == null || this.pendingHosts.isEmpty()) {
                    AppMethodBeat.o(10002);
                    return;
                }
                // Taking the host off the list before sending means each host is probed at most
                // once per run, even though the callbacks re-enter this method.
                final String host = this.pendingHosts.remove(0);
                HostSchemeCache.PingRecord pingRecord = HostSchemeCache.loadPingRecord(host);
                boolean needPing = true;
                if (pingRecord != null) {
                    long currTime = System.currentTimeMillis();
                    // Hosts checked within the last three days are skipped once they have failed often enough
                    if (Math.abs(pingRecord.time - currTime) <= 259200000L && (pingRecord.failTimes >= 10 || (TextUtils.equals(pingRecord.scheme, "http") && TextUtils.equals(pingRecord.scheme, "https")))) {
                        needPing = false;
                    }
                }
                if (!needPing) {
                    pingNextHost();
                    AppMethodBeat.o(10002);
                    return;
                }
                // The count read here, not a fresh lookup, is what the callbacks increment: with a
                // stored failTimes of 3, a failed ping saves 4.
                final int failTimes = pingRecord == null ? 0 : pingRecord.failTimes;
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme("http").host(host).addPathSegment("ping");
                // The port is looked up under the http scheme to match the ping URL; a stored 8080
                // is used as is, while 0 or 70000 become 80.
                int port = HostSchemeCache.getPort("http", host);
                // Stored ports outside 1..65535 are not used; the http value from HttpUrl.defaultPort takes
                // their place.
                urlBuilder.port(port <= 0 || port > 65535 ? HttpUrl.defaultPort("http") : port);
                final HttpUrl url = urlBuilder.build();
                Request request = new Request.Builder().url(url).tag(Object.class, new HostSchemeCache.PingRecord()).build();
                // Uses the download client, so a ping gives up after its 15 s connect, read or
                // write timeouts.
                HttpServiceImpl.this.clientCache.getDownloadClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public final void onFailure(Call call, IOException e) {
                        AppMethodBeat.i(9999);
                        // Network errors and, in onResponse, any status other than 200 both save
                        // failTimes + 1; a 200 saves nothing, so the stored count is not reset by
                        // a success.
                        HostSchemeCache.savePingFailed(url.host(), failTimes + 1);
                        pingNextHost();
                        AppMethodBeat.o(9999);
                    }

                    @Override
                    public final void onResponse(Call call, Response response) throws IOException {
                        AppMethodBeat.i(10000);
                        if (response.code() != 200) {
                            HostSchemeCache.savePingFailed(url.host(), failTimes + 1);
                        }
                        // The response is closed whatever its status, so it is released before the
                        // next host is probed.
                        IoUtils.closeQuietly(response);
                        pingNextHost();
                        AppMethodBeat.o(10000);
                    }
                });
                AppMethodBeat.o(10002);
            }
        };
        // Settings are stored in static fields before the client config is built, because
        // ClientCache and the request helpers read them later.
        config = clientProvider.getDnsSettings();
        HttpClientConfig httpClientConfig = config;
        if (httpClientConfig != null) {
            userAgent = httpClientConfig.getBaseUrl();
        }
        resolver = clientProvider.getEventHandler();
        channelConfig = clientProvider.getEnvironment();
        fallbackEnabled = clientProvider.isEnabled();
        // Builder options are set here and the result is passed once to BigoHttpClient.init; the
        // DNS and channel sections are added only when their providers are non-null.
        ClientConfig.ClientConfigBuilder builder = new ClientConfig.ClientConfigBuilder();
        builder.config.fallbackEnabled = fallbackEnabled;
        builder.setDomainFrontingSwitcher(new DomainFrontingSwitcherImpl(), new DomainFrontingAdapter(resolver)).setHostSwitcher(new HostSwitcherImpl(), new HostReplaceAdapter(resolver));
        HttpLogger.setLogHelper(new sg.bigo.framework.http2.HttpLogger());
        if (config != null) {
            // The DNS adapters receive the reporter, and the tag is set to the same getBaseUrl
            // value that is used as userAgent.
            ClientConfig.ClientConfigBuilder dnsBuilder = builder.setDnsConfig(new DnsConfigAdapter(config, resolver), new DnsEventAdapter(resolver));
            dnsBuilder.config.tag = config.getBaseUrl();
        }
        if (channelConfig != null) {
            // One adapter instance serves as the hash helper, the scheme-change helper and the
            // stat reporter.
            BigohashHelperAdapter helper = new BigohashHelperAdapter(channelConfig);
            ClientConfig.ClientConfigBuilder hashBuilder = builder.setBigoHashHelper(helper);
            hashBuilder.config.schemeChangeHelper = helper;
            hashBuilder.config.tokenHelper = channelConfig.getTokenHelper();
            ClientConfig.ClientConfigBuilder signBuilder = hashBuilder.setSignHelper(new SignHelperImpl()).setCommonFieldsHelper(channelConfig.getCommonFieldsHelper());
            signBuilder.config.linkdChannel = channelConfig.getLinkdChannel();
            signBuilder.config.statReporter = helper;
        }
        // ClientCache builds nothing during construction, so the first client built through it
        // comes after this init call.
        BigoHttpClient.init(builder.build(AppContext.getApplicationContext()));
        AppMethodBeat.o(10013);
    }

    /**
     * Returns the shared base client with 20 s timeouts; once built, every call returns the same
     * instance.
     */
    @Override
    public final OkHttpClient getClient() {
        AppMethodBeat.i(10014);
        OkHttpClient client = this.clientCache.buildClient();
        AppMethodBeat.o(10014);
        return client;
    }

    /**
     * Returns a client, not a call: the cached 15 s client when listener is null, otherwise a
     * newly built 15 s client carrying listener.
     */
    @Override
    public final OkHttpClient newCall(EventListener listener) {
        AppMethodBeat.i(10015);
        OkHttpClient client = this.clientCache.getShortClient(listener);
        AppMethodBeat.o(10015);
        return client;
    }

    /**
     * Returns the long-poll client with a 300 s read timeout, a 45 s write timeout and the base
     * client's connect timeout; with a null listener it is the cached instance.
     */
    private OkHttpClient proxyClient(EventListener listener) {
        AppMethodBeat.i(10016);
        OkHttpClient longPollClient = this.clientCache.getLongPollClient(listener);
        AppMethodBeat.o(10016);
        return longPollClient;
    }

    /**
     * Passes both maps and hashCode unchanged to the process-wide HttpDnsCache; nothing is kept on
     * this object.
     */
    @Override
    public final void updatePortMap(final Map<String, ArrayList<Integer>> portMap, final Map<String, ArrayList<Integer>> _portMap, final int hashCode) {
        AppMethodBeat.i(10017);
        HttpDnsCache.getInstance().updateCache(portMap, _portMap, hashCode);
        AppMethodBeat.o(10017);
    }

    /**
     * Forwards feature and enable unchanged to HttpDnsCache.onNetworkChanged.
     */
    @Override
    public final void setFeatureEnabled(final int feature, final boolean enable) {
        AppMethodBeat.i(10018);
        HttpDnsCache.getInstance().onNetworkChanged(feature, enable);
        AppMethodBeat.o(10018);
    }

    /**
     * Reports each outcome once through listener. Network or body-read errors give -1 with the
     * exception. Statuses that OkHttp counts as successful (200 to 299) use the two-argument log,
     * and any other status uses the three-argument log with null. A null listener only turns off
     * reporting; the request is still sent.
     */
    @Override
    public final void enqueueGetWithListener(final String url, final Map<String, String> header, final LogSink listener) {
        AppMethodBeat.i(10019);
        enqueueGet(url, header, new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                AppMethodBeat.i(10004);
                Log.i("HttpServiceImpl", "getAsync failed", e);
                if (listener != null) {
                    listener.log(-1, e.getMessage(), e);
                }
                AppMethodBeat.o(10004);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(10005);
                ResponseBody body = response.body();
                String responseBody;
                try {
                    // A missing body is reported as an empty string, and the body is read fully
                    // into memory before the status is checked.
                    responseBody = body != null ? body.string() : "";
                } catch (IOException e) {
                    Log.w("HttpServiceImpl", "IOException", e);
                    if (listener != null) {
                        listener.log(-1, e.getMessage(), e);
                    }
                    AppMethodBeat.o(10005);
                    return;
                }
                // For example, 204 takes this branch, while 404 takes the else branch.
                if (response.isSuccessful()) {
                    new StringBuilder("getAsync success. code=").append(response.code()).append(",result=").append(response.message());
                    if (listener != null) {
                        listener.log(response.code(), responseBody);
                    }
                } else {
                    Log.i("HttpServiceImpl", "getAsync failed:" + response.body());
                    if (listener != null) {
                        listener.log(response.code(), responseBody, null);
                    }
                }
                IoUtils.closeQuietly(response.body());
                AppMethodBeat.o(10005);
            }
        });
        AppMethodBeat.o(10019);
    }

    /**
     * Sends asynchronously through the base client, so the 20 s timeouts apply and callback runs
     * on an OkHttp thread. Entries are added with addHeader, so a caller-supplied User-Agent
     * becomes a second value rather than replacing the stored one.
     */
    @Override
    public final void enqueueGet(String url, Map<String, String> header, Callback callback) {
        AppMethodBeat.i(10020);
        StringBuilder stringBuilder = new StringBuilder("http requesting-> ");
        stringBuilder.append(url);
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        this.clientCache.buildClient().newCall(request).enqueue(callback);
        AppMethodBeat.o(10020);
    }

    /**
     * Unlike the GET variant, only status 200 counts as success here, so a 204 goes to the
     * three-argument log. An error while reading the body is reported as -1 with the exception.
     */
    @Override
    public final void enqueuePostWithListener(String url, RequestBody requestBody, Map<String, String> header, final LogSink listener) {
        AppMethodBeat.i(10021);
        enqueuePost(url, requestBody, header, new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                AppMethodBeat.i(10006);
                StringBuilder stringBuilder = new StringBuilder("postAsync request fail:");
                stringBuilder.append(e);
                if (listener != null) {
                    listener.log(-1, e.getMessage(), e);
                }
                AppMethodBeat.o(10006);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                AppMethodBeat.i(10007);
                StringBuilder stringBuilder = new StringBuilder("postAsync response code:");
                stringBuilder.append(response.code());
                stringBuilder.append(" msg:");
                stringBuilder.append(response.message());
                try {
                    ResponseBody body = response.body();
                    // A null body becomes an empty string before the status decides which log form
                    // is used.
                    String responseBody = body != null ? body.string() : "";
                    if (listener != null) {
                        if (response.code() == 200) {
                            listener.log(response.code(), responseBody);
                        } else {
                            listener.log(response.code(), responseBody, null);
                        }
                    }
                } catch (IOException e) {
                    Log.w("HttpServiceImpl", "IOException", e);
                    if (listener != null) {
                        listener.log(-1, e.getMessage(), e);
                    }
                }
                AppMethodBeat.o(10007);
            }
        });
        AppMethodBeat.o(10021);
    }

    /**
     * Posts asynchronously through the shared long-poll client, so a read may stall for up to 300
     * s before the call fails; the header rules match enqueueGet.
     */
    @Override
    public final void enqueuePost(String url, RequestBody body, Map<String, String> header, Callback callback) {
        AppMethodBeat.i(10022);
        Request.Builder builder = new Request.Builder().url(url).method("POST", body);
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        proxyClient(null).newCall(request).enqueue(callback);
        AppMethodBeat.o(10022);
    }

    /**
     * Performs a blocking POST on the calling thread through the long-poll client and returns the
     * response unread, so the caller must close it; an IOException from OkHttp is passed on.
     */
    @Override
    public final Response execute(String url, RequestBody body, Map<String, String> header) throws IOException {
        AppMethodBeat.i(10023);
        Request.Builder builder = new Request.Builder().url(url).method("POST", body);
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        if (header != null && header.size() > 0) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        Response response = proxyClient(null).newCall(request).execute();
        AppMethodBeat.o(10023);
        return response;
    }

    /**
     * Returns whatever config provides, or a new empty set when config or its set is null, so
     * callers never get null.
     */
    protected static HashSet<String> getHostSet() {
        AppMethodBeat.i(10024);
        HashSet<String> hosts = config != null ? config.getAllowedHosts() : null;
        if (hosts == null) {
            hosts = new HashSet<>(1);
        }
        AppMethodBeat.o(10024);
        return hosts;
    }

    /**
     * Uses the same null handling as getHostSet: callers get a new empty map rather than null when
     * config or its port map is missing.
     */
    protected static HashMap<String, Integer> getPortMap() {
        AppMethodBeat.i(10025);
        HashMap<String, Integer> portMap = config != null ? config.getPortMap() : null;
        if (portMap == null) {
            portMap = new HashMap<>(1);
        }
        AppMethodBeat.o(10025);
        return portMap;
    }

    /**
     * Does nothing; all setup happens in the constructor.
     */
    @Override
    public final void onInitialize() {
    }

    static {
        // The media types are parsed once per class load, and fallbackEnabled holds true until a
        // constructor overwrites it.
        AppMethodBeat.i(10026);
        textPlainType = MediaType.parse("text/plain; charset=utf-8");
        jsonType = MediaType.parse("application/json");
        jpegType = MediaType.parse("image/jpeg");
        mp4Type = MediaType.parse("video/mp4");
        webpType = MediaType.parse("image/webp");
        fallbackEnabled = true;
        AppMethodBeat.o(10026);
    }

    /**
     * Lazily built clients that all derive from one shared base client.
     */
    static final class ClientCache {
        /**
         * Built once and never replaced, so the settings chosen at first build stay for the life
         * of this cache.
         */
        private OkHttpClient baseClient;
        private OkHttpClient downloadClient;
        private OkHttpClient longPollClient;
        private OkHttpClient shortClient;
        /**
         * Each cached client has its own lock. The derived getters hold their lock and then take
         * baseLock inside buildClient, and buildClient takes no other lock, so locks are always
         * acquired in that order.
         */
        private final Object baseLock;
        private final Object spareLock;
        private final Object downloadLock;
        private final Object longPollLock;
        private final Object shortLock;

        private ClientCache() {
            AppMethodBeat.i(10008);
            baseLock = new Object();
            spareLock = new Object();
            downloadLock = new Object();
            longPollLock = new Object();
            shortLock = new Object();
            AppMethodBeat.o(10008);
        }

        /**
         * Token and signature are switched off here, so every client from this cache starts
         * without them.
         */
        public final OkHttpClient buildClient() {
            AppMethodBeat.i(10009);
            OkHttpClient client;
            synchronized (baseLock) {
                if (baseClient == null) {
                    RequestOptions.RequestOptionsBuilder optionsBuilder = new RequestOptions.RequestOptionsBuilder().disableToken().disableSignature();
                    OkHttpClient.Builder clientBuilder = BigoHttpClient.buildClient(optionsBuilder.config);
                    if (config != null) {
                        EventListener networkSetting;
                        // The listener is chosen by Wi-Fi state at first build only: if the first
                        // call happens on mobile data, the listener from getProxy stays even after
                        // switching to Wi-Fi.
                        if (NetworkUtils.isWifiConnected()) {
                            networkSetting = config.getDns();
                        } else {
                            networkSetting = config.getProxy();
                        }
                        if (networkSetting != null) {
                            clientBuilder.eventListener(networkSetting);
                        }
                        List<Interceptor> interceptors = config.getInterceptors();
                        List<Interceptor> networkInterceptors = config.getNetworkInterceptors();
                        // Config's interceptors are added before the pre and post ones, so with
                        // fallback off they come first in OkHttp's chain.
                        if (interceptors != null && interceptors.size() > 0) {
                            for (Interceptor interceptor : interceptors) {
                                clientBuilder.addInterceptor(interceptor);
                            }
                        }
                        if (networkInterceptors != null && networkInterceptors.size() > 0) {
                            for (Interceptor interceptor : networkInterceptors) {
                                clientBuilder.addNetworkInterceptor(interceptor);
                            }
                        }
                        if (!fallbackEnabled) {
                            List<Interceptor> extraInterceptors = config.getPreInterceptors();
                            List<Interceptor> extraNetworkInterceptors = config.getPostInterceptors();
                            if (extraInterceptors != null && extraInterceptors.size() > 0) {
                                for (Interceptor interceptor : extraInterceptors) {
                                    clientBuilder.addInterceptor(interceptor);
                                }
                            }
                            if (extraNetworkInterceptors != null && extraNetworkInterceptors.size() > 0) {
                                for (Interceptor interceptor : extraNetworkInterceptors) {
                                    clientBuilder.addNetworkInterceptor(interceptor);
                                }
                            }
                        }
                    }
                    // The timeouts are set after the config step, so they override any timeouts
                    // the library builder set; the derived clients change them again.
                    clientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
                    clientBuilder.readTimeout(20000L, TimeUnit.MILLISECONDS);
                    clientBuilder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
                    baseClient = clientBuilder.build();
                }
                client = baseClient;
            }
            AppMethodBeat.o(10009);
            return client;
        }

        public final OkHttpClient getDownloadClient() {
            AppMethodBeat.i(10010);
            OkHttpClient client;
            synchronized (downloadLock) {
                if (this.downloadClient == null) {
                    // Derived from the base client, keeping its interceptors and event listener
                    // while cutting all three timeouts to 15 s; the ping task uses it.
                    OkHttpClient.Builder clientBuilder = BigoHttpClient.toBuilder(buildClient());
                    clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                    clientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
                    clientBuilder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
                    this.downloadClient = clientBuilder.build();
                }
                client = this.downloadClient;
            }
            AppMethodBeat.o(10010);
            return client;
        }

        public final OkHttpClient getLongPollClient(EventListener listener) {
            AppMethodBeat.i(10011);
            // A non-null listener gets a new client on every call, never cached, and that listener
            // replaces the base client's event listener in it.
            if (listener != null) {
                OkHttpClient client = BigoHttpClient.toBuilder(buildClient()).readTimeout(300000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(45000L, TimeUnit.MILLISECONDS).eventListener(listener).build();
                AppMethodBeat.o(10011);
                return client;
            }
            OkHttpClient client;
            synchronized (longPollLock) {
                // Only the connect timeout is inherited, so it keeps the base 20 s, while reads
                // wait up to 300 s and writes up to 45 s.
                if (this.longPollClient == null) {
                    this.longPollClient = BigoHttpClient.toBuilder(buildClient()).readTimeout(300000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(45000L, TimeUnit.MILLISECONDS).build();
                }
                client = this.longPollClient;
            }
            AppMethodBeat.o(10011);
            return client;
        }

        public final OkHttpClient getShortClient(EventListener listener) {
            AppMethodBeat.i(10012);
            // Uses the same split as getLongPollClient: callers with a listener get a fresh 15 s
            // client each time, and all others share the cached one.
            if (listener != null) {
                OkHttpClient.Builder clientBuilder = BigoHttpClient.toBuilder(buildClient());
                clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                clientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
                clientBuilder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
                clientBuilder.eventListener(listener);
                OkHttpClient client = clientBuilder.build();
                AppMethodBeat.o(10012);
                return client;
            }
            OkHttpClient client;
            synchronized (shortLock) {
                if (this.shortClient == null) {
                    OkHttpClient.Builder clientBuilder = BigoHttpClient.toBuilder(buildClient());
                    clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                    clientBuilder.readTimeout(15000L, TimeUnit.MILLISECONDS);
                    clientBuilder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
                    this.shortClient = clientBuilder.build();
                }
                client = this.shortClient;
            }
            AppMethodBeat.o(10012);
            return client;
        }
    }
}
