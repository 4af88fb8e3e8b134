package sg.bigo.bigohttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.TestHost;
import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.token.ITokenHelper;
import sg.bigo.bigohttp.token.TokenResponse;

/** HTTP requests through BigoHttpClient's interceptor stack against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class BigoHttpClientTest {
    /** What the token helper hands out; a test sets it before its request. */
    static volatile String cachedToken = "old-cookie";
    static volatile int fetchCode = 0;
    static final AtomicInteger fetches = new AtomicInteger();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.attach();
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        fetches.set(0);
        if (!GlobalConfig.isInitialized()) {
            ClientConfig.ClientConfigBuilder builder = new ClientConfig.ClientConfigBuilder()
                    .setSignHelper(content -> "sig(" + content + ")")
                    .setBigoHashHelper(() -> "hash-1")
                    .setCommonFieldsHelper(new Fields());
            builder.config.tag = "CupidApp";
            builder.config.tokenHelper = new ITokenHelper() {
                @Override
                public String getToken() {
                    return cachedToken;
                }

                @Override
                public void fetchToken(Callback<TokenResponse> callback) {
                    fetches.incrementAndGet();
                    callback.onFinish(new TokenResponse(fetchCode == 0 ? "fresh-cookie" : "", fetchCode));
                }
            };
            BigoHttpClient.init(builder.build(RuntimeEnvironment.getApplication()));
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private OkHttpClient client() {
        return BigoHttpClient.buildClient(new RequestOptions.RequestOptionsBuilder().config).build();
    }

    @Test
    public void requestCarriesCommonFieldsSignatureAndRefetchedTokenAfter401() throws Exception {
        cachedToken = "old-cookie";
        fetchCode = 0;
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("hello"));

        Response response = client().newCall(new Request.Builder().url(server.url("/api/list?page=2")).build()).execute();

        assertEquals(200, response.code());
        assertEquals("hello", response.body().string());
        RecordedRequest first = server.takeRequest();
        RecordedRequest second = server.takeRequest();
        assertEquals("old-cookie", first.getHeader("bigo-cookie"));
        assertEquals("fresh-cookie", second.getHeader("bigo-cookie"));
        assertEquals(1, fetches.get());
        assertEquals("CupidApp", second.getHeader("User-Agent"));
        assertEquals("hash-1", second.getHeader("bigo-hash"));
        assertEquals("dev-42", second.getRequestUrl().queryParameter("deviceId"));
        assertEquals("Android", second.getRequestUrl().queryParameter("os"));
        assertEquals("2", second.getRequestUrl().queryParameter("page"));
        // the signature covers the cookie, the path with its query, and the (empty) body
        String path = second.getPath();
        assertEquals("sig(fresh-cookie." + path + ".)", second.getHeader("bigo-signature"));
    }

    @Test
    public void failedTokenFetchesStillSendTheRequestOnceAndReturnThe401() throws Exception {
        cachedToken = "";
        fetchCode = 1101;
        server.enqueue(new MockResponse().setResponseCode(401));

        Response response = client().newCall(new Request.Builder().url(server.url("/x")).build()).execute();

        assertEquals(401, response.code());
        assertEquals(1, server.getRequestCount());
        assertEquals(4, fetches.get());
        assertNull(server.takeRequest().getHeader("bigo-cookie"));
    }

    @Test
    public void requestOptionsTurnOffHelpers() throws Exception {
        cachedToken = "old-cookie";
        server.enqueue(new MockResponse().setBody("ok"));
        RequestOptions options = new RequestOptions.RequestOptionsBuilder().disableToken().disableSignature()
                .disableCommonFields().disableBigoHash().config;

        BigoHttpClient.buildClient(options).build().newCall(new Request.Builder().url(server.url("/y")).build()).execute().close();

        RecordedRequest request = server.takeRequest();
        assertNull(request.getHeader("bigo-cookie"));
        assertNull(request.getHeader("bigo-signature"));
        assertNull(request.getHeader("bigo-hash"));
        assertTrue(request.getRequestUrl().querySize() == 0);
    }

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
