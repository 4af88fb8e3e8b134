/*
 * Runs the registered HTTP service and BigoHttpClient clients against a MockWebServer on loopback.
 * The service is registered once, built from the Profile, Environment, Settings and Fields stubs,
 * and every later test reuses it. Environment's token helper and port map read the static fields
 * at the top, which the tests set before sending, so one stub serves the token success and failure
 * cases and the https-to-http retry. Each test enqueues the answers the server gives, sends one or
 * two calls, then checks the recorded requests, the request count and, for tokens, how many
 * fetches ran.
 */
package sg.bigo.framework.http2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.bigohttp.BigoHttpClient;
import sg.bigo.bigohttp.Callback;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.RequestOptions;
import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.linkd.LinkdChannel;
import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.token.ITokenHelper;
import sg.bigo.bigohttp.token.TokenResponse;
import sg.bigo.common.AppContext;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.framework.http.HttpClientProvider;

/**
 * The HTTP service as the app registers it (HttpServiceImpl over BigoHttpClient's interceptor stack),
 * against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    /**
     * The token the helper hands out; the token tests set it before sending.
     */
    static volatile String cachedToken = "old-cookie";
    /**
     * Zero makes fetchToken answer "fresh-cookie"; any other value makes it answer an empty token
     * with that code.
     */
    static volatile int fetchCode = 0;
    /**
     * Counts fetchToken calls; reset in setUp so each test counts only its own.
     */
    static final AtomicInteger fetches = new AtomicInteger();
    static final HashMap<String, Integer> knownPorts = new HashMap<>();
    /**
     * Static so the single registration in setUp serves all tests.
     */
    private static HttpClientProvider service;

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; tests build URLs from server.url or getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        fetches.set(0);
        if (service == null) {
            // BigoHttpClient takes its configuration once a process
            ComponentRegistry.register(HttpClientProvider.class, new HttpServiceImpl(RuntimeEnvironment.getApplication(), new Profile()));
            service = ComponentRegistry.get(HttpClientProvider.class);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void executePostsThroughTheServiceWithUserAgentCommonFieldsAndHash() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));

        // execute sends the body as a POST and adds the given map as headers.
        Response response = service.execute(server.url("/config").toString(),
                RequestBody.create(MediaType.parse("application/json"), "{}"), Collections.singletonMap("X-Trace", "t1"));

        assertEquals("{\"ok\":1}", response.body().string());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The value Settings.getBaseUrl returns arrives as User-Agent, and
        // Environment.getUserAgent's as bigo-hash.
        assertEquals("CupidUA/1.0", request.getHeader("User-Agent"));
        assertEquals("t1", request.getHeader("X-Trace"));
        assertEquals("hash-ua", request.getHeader("bigo-hash"));
        // Common fields from Fields reach the URL as query parameters, here getDeviceId's value.
        assertEquals("dev-42", request.getRequestUrl().queryParameter("deviceId"));
        // the service's clients send neither token nor signature
        assertNull(request.getHeader("bigo-cookie"));
        assertNull(request.getHeader("bigo-signature"));
    }

    @Test
    public void fetchedHostListRoutesAHostNameToItsAddress() throws Exception {
        server.enqueue(new MockResponse().setBody("routed"));
        HashMap<String, ArrayList<Integer>> front = new HashMap<>();
        // 127.0.0.1 with its first octet in the lowest byte, as the host lists carry it
        front.put("api.cupid.test", new ArrayList<>(Collections.singletonList(127 | (1 << 24))));

        // 127 | (1 << 24) is 16777343, whose bytes from lowest are 127, 0, 0, 1; after this call
        // the client reaches api.cupid.test at that address, the loopback server.
        service.updatePortMap(front, null, 7);
        Response response = service.getClient().newCall(new Request.Builder()
                .url("http://api.cupid.test:" + server.getPort() + "/x").build()).execute();

        assertEquals("routed", response.body().string());
        // The Host header keeps the name and port from the URL.
        assertEquals("api.cupid.test:" + server.getPort(), server.takeRequest().getHeader("Host"));
    }

    @Test
    public void failedHttpsRequestIsRetriedOverHttpOnTheHostsKnownPort() throws Exception {
        server.enqueue(new MockResponse().setBody("plain"));
        // The https call to port 9 fails, and the retry goes out as http on the port mapped here.
        knownPorts.put("http://127.0.0.1", server.getPort());

        Response response = service.getClient().newCall(new Request.Builder().url("https://127.0.0.1:9/secure").build()).execute();

        assertEquals("plain", response.body().string());
        // The split drops the query string the client adds, leaving scheme, host, port and path.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/secure", response.request().url().toString().split("\\?")[0]);
        // Only the retry reached the mock server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void tokenIsSentAndRefetchedAfter401() throws Exception {
        // Resets the statics an earlier test may have changed.
        cachedToken = "old-cookie";
        fetchCode = 0;
        // A 401 first, then a body: the test passes only if the request is sent again after a
        // token fetch.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("hello"));

        Response response = tokenClient().newCall(new Request.Builder().url(server.url("/api/list?page=2")).build()).execute();

        assertEquals("hello", response.body().string());
        assertEquals("old-cookie", server.takeRequest().getHeader("bigo-cookie"));
        RecordedRequest second = server.takeRequest();
        assertEquals("fresh-cookie", second.getHeader("bigo-cookie"));
        // The resent request keeps the original query string.
        assertEquals("2", second.getRequestUrl().queryParameter("page"));
        assertEquals(1, fetches.get());
    }

    @Test
    public void failedTokenFetchesStillSendTheRequestOnceAndReturnThe401() throws Exception {
        // No cached token and a failing fetch code, so no cookie can be sent and every fetch
        // fails.
        cachedToken = "";
        fetchCode = 1101;
        server.enqueue(new MockResponse().setResponseCode(401));

        Response response = tokenClient().newCall(new Request.Builder().url(server.url("/x")).build()).execute();

        // After the failing fetches the 401 itself is returned rather than an exception.
        assertEquals(401, response.code());
        assertEquals(1, server.getRequestCount());
        // Four fetch calls are made against one sent request.
        assertEquals(4, fetches.get());
        assertNull(server.takeRequest().getHeader("bigo-cookie"));
    }

    @Test
    public void linkdChannelCarriesTheRequestByItsStrategy() throws Exception {
        List<String> linkdPaths = new ArrayList<>();
        // Arrays so the anonymous channel reads values the test changes between calls.
        int[] strategy = {LinkdChannel.LINKD_ONLY};
        int[] linkdCode = {200};
        LinkdChannel channel = new LinkdChannel() {
            public int getStrategy() { return strategy[0]; }

            public void proceed(Request request, Callback<Response> callback) {
                linkdPaths.add(request.url().encodedPath());
                // Records the path, then answers with the current linkdCode.
                callback.onFinish(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(linkdCode[0])
                        .message("linkd").body(ResponseBody.create(null, "over linkd")).build());
            }
        };
        server.enqueue(new MockResponse().setBody("over http"));
        // Set before buildClient and cleared in finally so no other client in the process picks up
        // this channel.
        GlobalConfig.getConfig().linkdChannel = channel;
        try {
            // Token and signature are off so only linkd routing decides the outcome.
            OkHttpClient client = BigoHttpClient.buildClient(new RequestOptions.RequestOptionsBuilder().disableToken().disableSignature().config).build();

            Response linkd = client.newCall(new Request.Builder().url(server.url("/a")).build()).execute();
            // LINKD_HTTP with a 500 from the channel sends /b on to the server too.
            strategy[0] = LinkdChannel.LINKD_HTTP;
            linkdCode[0] = 500;
            Response http = client.newCall(new Request.Builder().url(server.url("/b")).build()).execute();

            assertEquals("over linkd", linkd.body().string());
            assertEquals("over http", http.body().string());
            // Both calls went to the channel first.
            assertEquals(Arrays.asList("/a", "/b"), linkdPaths);
            assertEquals("/b", server.takeRequest().getRequestUrl().encodedPath());
            // Only /b reached the server; /a ended at the channel.
            assertEquals(1, server.getRequestCount());
        } finally {
            GlobalConfig.getConfig().linkdChannel = null;
        }
    }

    /** A client with the token on; signing is left off, its signer being native. */
    private static OkHttpClient tokenClient() {
        return BigoHttpClient.buildClient(new RequestOptions.RequestOptionsBuilder().disableSignature().config).build();
    }

    /** The app's HTTP settings, as its profile hands them to the service. */
    static final class Profile implements sg.bigo.framework.http.HttpConfigProvider {
        public boolean isEnabled() { return true; }

        /**
         * Environment and Settings hold what the tests check; the reporter from getEventHandler
         * does nothing.
         */
        public HttpConfigProvider getEnvironment() { return new Environment(); }

        public HttpClientConfig getDnsSettings() { return new Settings(); }

        public HttpStatReporter getEventHandler() {
            return new HttpStatReporter() {
                public void flush() { }

                public void report(String url, String scheme, String ip) { }
            };
        }
    }

    /**
     * Hands the service its token helper, user agent, common fields and port map; the token helper
     * and port map work off the static fields at the top.
     */
    static final class Environment implements HttpConfigProvider {
        public LinkdChannel getLinkdChannel() { return null; }

        public ITokenHelper getTokenHelper() {
            return new ITokenHelper() {
                public String getToken() { return cachedToken; }

                public void fetchToken(Callback<TokenResponse> callback) {
                    fetches.incrementAndGet();
                    // Each call is counted before the answer is built from fetchCode.
                    callback.onFinish(new TokenResponse(fetchCode == 0 ? "fresh-cookie" : "", fetchCode));
                }
            };
        }

        public String getUserAgent() { return "hash-ua"; }

        public ICommonFieldsHelper getCommonFieldsHelper() { return new Fields(); }

        public void reportStats(ArrayList<HttpStatUnit> statUnits) { }

        /**
         * Returns the shared map itself, so entries a test adds are seen by the service.
         */
        public HashMap<String, Integer> getPortMap() { return knownPorts; }
    }

    /**
     * Its getBaseUrl value is what the first test finds as User-Agent.
     */
    static final class Settings implements HttpClientConfig {
        public String getBaseUrl() { return "CupidUA/1.0"; }
        public List<Interceptor> getInterceptors() { return null; }
        public List<Interceptor> getNetworkInterceptors() { return null; }
        public List<Interceptor> getPreInterceptors() { return null; }
        public List<Interceptor> getPostInterceptors() { return null; }
        public int getTimeout() { return 1; }
        public Set<String> getIgnoredHosts() { return new HashSet<>(); }
        public HashMap<String, String> getHeaders() { return new HashMap<>(); }
        public EventListener getDns() { return null; }
        public EventListener getProxy() { return null; }
        public HashSet<String> getSecureHosts() { return new HashSet<>(); }
        public HashMap<String, Integer> getPortMap() { return new HashMap<>(); }
        public HashSet<String> getAllowedHosts() { return new HashSet<>(); }
    }

    /**
     * Fixed common fields; only getDeviceId's value is checked, as the deviceId query parameter.
     */
    static final class Fields implements ICommonFieldsHelper {
        public String getSessionId() { return "s1"; }
        public String getVersionCode() { return "100"; }
        public String getVersionName() { return "1.0.0"; }
        public String getLanguage() { return "en"; }
        public String getChannel() { return "test"; }
        public String getCountry() { return "SG"; }
        public String getCity() { return "city"; }
        public String getProvince() { return "prov"; }
        public String getNet() { return "wifi"; }
        public String getIsp() { return "isp"; }
        public int getLat() { return 1; }
        public int getLng() { return 2; }
        public String getDeviceId() { return "dev-42"; }
    }
}
