package sg.bigo.cupid.servicenetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sg.bigo.common.AppContext;
import sg.bigo.cupid.busy.monitor.BusyMonitorCenter;
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider;
import sg.bigo.cupid.servicenetwork.http2.HttpHostReplacer;
import sg.bigo.cupid.servicenetwork.http2.IHttp;
import sg.bigo.framework.http2.HttpServiceImpl;
import sg.bigo.mobile.android.factory.ServiceLocator;
import sg.bigo.cupid.servicenetwork.http.httplinkd.HttpLinkdChannel;
import sg.bigo.cupid.servicenetwork.http.token.HttpTokenHelper;
import sg.bigo.cupid.servicenetwork.http.dns.HostFetchTask;
import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.bigohttp.token.TokenResponse;
import sg.bigo.sdk.push.LoopbackLinkd;
import sg.bigo.standin.HttpRequestHandler;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private final MockWebServer backend = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        backend.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        ProtoSourceHelper.setProtoSource(null);
        backend.shutdown();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** An HTTP request sent over the long connection reaches the backend with its query, headers and body, and the backend's answer comes back as the response. */
    @Test
    public void httpOverTheLongConnection() throws Exception {
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        HttpRequestHandler gateway = new HttpRequestHandler();
        gateway.route("api.example", "http://127.0.0.1:" + backend.getPort());
        server.handlers.add(gateway);
        LoopbackLinkd link = new LoopbackLinkd(server, 7001L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        backend.enqueue(new MockResponse().setResponseCode(201).setHeader("Content-Type", "application/json").setBody("{\"ok\":1}"));

        Request request = new Request.Builder().url("https://api.example/user/info?uid=42")
                .header("X-Token", "t1")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"q\":2}"))
                .build();
        AtomicReference<Response> answer = new AtomicReference<>();
        HttpLinkdChannel.getInstance().proceed(request, answer::set);
        waitFor(() -> answer.get() != null);

        RecordedRequest seen = backend.takeRequest();
        assertEquals("POST /user/info?uid=42", seen.getMethod() + " " + seen.getPath());
        assertEquals("t1", seen.getHeader("X-Token"));
        assertEquals("{\"q\":2}", seen.getBody().readUtf8());
        Response response = answer.get();
        assertNotNull(response);
        assertEquals(201, response.code());
        assertEquals("{\"ok\":1}", response.body().string());
        assertEquals("application/json", response.body().contentType().toString());
    }

    /**
     * With the app's HTTP client set up as the start sets it up (from IHttp's profile), a URL whose
     * host has a backup domain from the server gets that domain; other hosts stay.
     */
    /**
     * BigoHttpClient takes one configuration a process: the test builds the app's and then puts back
     * what the process had, so the other tests' clients keep theirs.
     */
    private static Object swapHttpClientState(Object state) throws Exception {
        java.lang.reflect.Field initialized = sg.bigo.bigohttp.BigoHttpClient.class.getDeclaredField("initialized");
        java.lang.reflect.Field config = sg.bigo.bigohttp.GlobalConfig.class.getDeclaredField("config");
        initialized.setAccessible(true);
        config.setAccessible(true);
        Object[] before = {initialized.getBoolean(null), config.get(null)};
        Object[] after = state == null ? new Object[]{false, null} : (Object[]) state;
        initialized.setBoolean(null, (Boolean) after[0]);
        config.set(null, after[1]);
        return before;
    }

    /**
     * With the app's HTTP client set up as the start sets it up (from IHttp's profile), a URL whose
     * host has a backup domain from the server (the app configs' pull) gets that domain; other hosts stay.
     */
    @Test
    public void hostReplacedByTheServersBackupDomain() throws Exception {
        Object before = swapHttpClientState(null);
        try {
            new HttpServiceImpl(RuntimeEnvironment.getApplication(), ServiceLocator.getInstance(IHttp.class).httpProfile());
            HttpHostReplacer replacer = ServiceLocator.getInstance(HttpHostReplacer.class);
            // the backup domains as the app configs pulled from the server give them
            LoopbackLinkd.Server server = new LoopbackLinkd.Server();
            sg.bigo.standin.SettingRequestHandler settings = new sg.bigo.standin.SettingRequestHandler();
            server.handlers.add(settings);
            LoopbackLinkd link = new LoopbackLinkd(server, 7004L);
            link.setConnected(true);
            ProtoSourceHelper.setProtoSource(link);
            settings.publishAppConfig(3, "{\"backup_domain\":\"{\\\"api.example\\\":\\\"127.0.0.1:" + backend.getPort() + "\\\"}\"}");
            ServiceLocator.getInstance(sg.bigo.cupid.servicesettingapi.appconfig.IAppConfigApi.class).pullAllAppConfig();
            for (int i = 0; i < 200 && replacer.replaceHost("http://api.example/config?v=1").contains("api.example"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            link.close();
            assertEquals("http://127.0.0.1:" + backend.getPort() + "/config?v=1", replacer.replaceHost("http://api.example/config?v=1"));
            assertEquals("http://127.0.0.1:" + backend.getPort() + "/go?to=api.example", replacer.replaceHost("http://api.example/go?to=api.example"));
            assertEquals("http://web.example/page", replacer.replaceHost("http://web.example/page"));
            assertEquals("javascript:void(0)", replacer.replaceHost("javascript:void(0)"));
        } finally {
            swapHttpClientState(before);
        }
    }

    /**
     * On Wi-Fi the app's HTTP client (set up from IHttp's profile, as the start sets it up) hands its
     * calls to the busy monitor: a call that ends while two others still run makes the app busy a
     * second later, and once they end too it is free again.
     */
    @Test
    public void httpCallsReachTheBusyMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BusyMonitorCenter center = BusyMonitorCenter.getInstance();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> states = new ArrayList<>();
        center.service.addListener(() -> states.add(center.data.busy));
        CountDownLatch release = new CountDownLatch(1);
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().startsWith("/slow")) {
                    release.await();
                }
                return new MockResponse().setBody("ok");
            }
        });
        // the common fields that the client adds to each request carry the device id, set up as the start sets it up
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // no service process here: the request's fields that it holds stay out
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, sg.bigo.cupid.service.YYService.class));
        Object before = swapHttpClientState(null);
        // the registry keeps the first HTTP service registered: this test's is the one the monitor counts on
        java.util.Map<String, Object> components = org.robolectric.util.ReflectionHelpers.getStaticField(ComponentRegistry.class, "components");
        components.remove(HttpClientProvider.class.getCanonicalName());
        try {
            ComponentRegistry.register(HttpClientProvider.class, new HttpServiceImpl(app, ServiceLocator.getInstance(IHttp.class).httpProfile()));
            OkHttpClient client = ComponentRegistry.get(HttpClientProvider.class).getClient();
            AtomicInteger ended = new AtomicInteger();
            Callback read = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ended.incrementAndGet();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.body().string();
                    ended.incrementAndGet();
                }
            };
            client.newCall(new Request.Builder().url(backend.url("/slow")).build()).enqueue(read);
            client.newCall(new Request.Builder().url(backend.url("/slow")).build()).enqueue(read);
            waitFor(() -> backend.getRequestCount() == 2);
            try (Response fast = client.newCall(new Request.Builder().url(backend.url("/fast")).build()).execute()) {
                assertEquals("ok", fast.body().string());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(List.of(true), states);

            release.countDown();
            waitFor(() -> ended.get() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(List.of(true, false), states);
        } finally {
            release.countDown();
            components.remove(HttpClientProvider.class.getCanonicalName());
            swapHttpClientState(before);
        }
    }

    /**
     * The login URL config's backup URLs take the place of the hard-coded ones; a config of an
     * older or the same version changes nothing, and an entry that is no URL is skipped.
     */
    @Test
    public void backupUrlsOfTheLoginUrlConfig() throws Exception {
        AppConfigProvider urls = ServiceLocator.getInstance(AppConfigProvider.class);
        assertEquals("https://app.example/a", urls.replaceHardcodeUrl("app_agreement", "https://app.example/a"));
        urls.handleBackupUrlJson(new org.json.JSONObject(
                "{\"version\":3,\"map\":{\"app_agreement\":\"https://backup.example/a\",\"app_policy\":\"not a url\"}}"));
        assertEquals("https://backup.example/a", urls.replaceHardcodeUrl("app_agreement", "https://app.example/a"));
        assertEquals("https://app.example/p", urls.replaceHardcodeUrl("app_policy", "https://app.example/p"));
        urls.handleBackupUrlJson(new org.json.JSONObject(
                "{\"version\":3,\"map\":{\"app_agreement\":\"https://other.example/a\"}}"));
        assertEquals("https://backup.example/a", urls.replaceHardcodeUrl("app_agreement", "https://app.example/a"));
    }

    /** The HTTPS token is fetched over the long connection and kept: later requests read the one fetched. */
    @Test
    public void tokenFetchedAndKept() throws Exception {
        // the token is kept encrypted through the exchange-key library, loaded as the start loads it
        sg.bigo.sdk.exchangekey.ExchangekeyHelper.init(names -> {
            for (String name : names) {
                System.loadLibrary(name);
            }
        });
        LoopbackLinkd.Server server = new LoopbackLinkd.Server();
        server.handlers.add(new HttpRequestHandler());
        LoopbackLinkd link = new LoopbackLinkd(server, 7002L);
        link.setConnected(true);
        ProtoSourceHelper.setProtoSource(link);
        AtomicReference<TokenResponse> fetched = new AtomicReference<>();
        HttpTokenHelper.getInstance().fetchToken(fetched::set);
        waitFor(() -> fetched.get() != null);
        assertEquals(true, fetched.get().isSuccess());
        assertEquals("cookie-7002-1", HttpTokenHelper.getInstance().getToken());
    }

    /** The hosts the DNS cache knows are looked up with the server over the long connection, and their addresses kept. */
    @Test
    public void hostAddressesFetchedOverTheLongConnection() throws Exception {
        Object before = swapHttpClientState(null);
        try {
            ComponentRegistry.register(HttpClientProvider.class, new HttpServiceImpl(RuntimeEnvironment.getApplication(),
                    ServiceLocator.getInstance(IHttp.class).httpProfile()));
            LoopbackLinkd.Server server = new LoopbackLinkd.Server();
            HttpRequestHandler gateway = new HttpRequestHandler();
            int loopback = 127 | (1 << 24);
            gateway.resolve("api.example", loopback);
            server.handlers.add(gateway);
            LoopbackLinkd link = new LoopbackLinkd(server, 7003L);
            link.setConnected(true);
            ProtoSourceHelper.setProtoSource(link);
            android.content.SharedPreferences cache = HttpDnsCache.getCachePrefs();
            HttpDnsCache.addHostToFetch(cache, "api.example");

            new HostFetchTask().run();
            waitFor(() -> !cache.getStringSet("api.example", new java.util.HashSet<>()).isEmpty());
            assertEquals(1, cache.getStringSet("api.example", null).size());
            assertEquals(true, cache.getStringSet("api.example", null).iterator().next().endsWith("," + loopback));
        } finally {
            swapHttpClientState(before);
        }
    }
}
