package sg.bigo.cupid.featurewebpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.webpage.HelloWebInitParams;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.web.jsbridge.JsBridgeManager;

/**
 * The web page screen: the X5 SDK, with no X5 core here, runs the host's WebView, which fetches nothing; the test reads
 * what the host's WebView was given (the url, the bridge object, the scripts) and tells the page's load as it would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {
    /**
     * The X5 SDK's own thread sends usage reports to Tencent's log server (log.tbs.qq.com); no run reaches an address
     * off this machine, so each such connection goes to a closed port here.
     */
    private static final ProxySelector THIS_MACHINE_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            if ("localhost".equals(host) || host != null && host.startsWith("127.")) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            Proxy.Type type = uri.getScheme().startsWith("http") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
            return Collections.singletonList(new Proxy(type, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    @Before
    public void setUp() {
        ProxySelector.setDefault(THIS_MACHINE_ONLY);
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the app's start sets the device id and the bridge up
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // the web page needs no service process: its bind is left unanswered
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), YYService.class));
        JsBridgeManager.getInstance().enabled = true;
        JsBridgeManager.getInstance().allHostsAllowed = true;
    }

    @After
    public void tearDown() {
        JsBridgeManager.getInstance().allHostsAllowed = false;
    }

    private static WebComponentActivity open(String url, boolean followTitle) {
        HelloWebInitParams params = new HelloWebInitParams.Builder(url, "Fixed").setFollowWebTitle(followTitle).build();
        Intent intent = SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", params).getIntent();
        return Robolectric.buildActivity(WebComponentActivity.class, intent).setup().get();
    }

    private static WebView webView(WebComponentActivity activity) {
        return activity.findViewById(R.id.webcomponent_hellowebview);
    }

    /** The platform's WebView that the X5 SDK runs. */
    private static android.webkit.WebView host(WebComponentActivity activity) {
        return (android.webkit.WebView) webView(activity).getView();
    }

    /** The host's WebView tells its clients, as for a page it loaded, that the page started, its title and its end. */
    private static void loaded(android.webkit.WebView host, String title) {
        ShadowWebView shadow = shadowOf(host);
        shadow.getWebViewClient().onPageStarted(host, shadow.getLastLoadedUrl(), null);
        shadow.getWebChromeClient().onReceivedTitle(host, title);
        shadow.getWebChromeClient().onProgressChanged(host, 100);
        shadow.getWebViewClient().onPageFinished(host, shadow.getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
    }

    /** Sends a message as the page's script would and returns the JSON-RPC reply handed back to it. */
    private static JSONObject call(android.webkit.WebView host, String message) throws Exception {
        post(host, message);
        return reply(host);
    }

    /** The last JSON-RPC reply handed back to the page's script. */
    private static JSONObject reply(android.webkit.WebView host) throws Exception {
        String js = shadowOf(host).getLastLoadedUrl();
        String prefix = "javascript:window.postMessageByNative('";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    /** Calls the bridge object added to the host's WebView as the page's script would, without waiting for an answer. */
    private static void post(android.webkit.WebView host, String message) throws Exception {
        Object bridge = shadowOf(host).getJavascriptInterface("bgo_bridge");
        Method post = bridge.getClass().getMethod("postMessageToNative", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageLoadsThroughTheHostWebViewAndItsBridgeCallIsAnswered() throws Exception {
        String url = "http://127.0.0.1/events";
        WebComponentActivity activity = open(url, true);
        android.webkit.WebView host = host(activity);
        assertEquals(url, shadowOf(host).getLastLoadedUrl());
        assertTrue(host.getSettings().getUserAgentString(), host.getSettings().getUserAgentString().contains("__cupid__"));

        loaded(host, "Cupid events");
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertEquals("Cupid events", ((TextView) activity.findViewById(sg.bigo.cupid.widget.R.id.action_bar_title)).getText().toString());

        JSONObject reply = call(host, "{\"jsonrpc\":\"2.0\",\"method\":\"getNetworkStatus\",\"id\":\"n1\",\"params\":{}}");
        assertEquals("n1", reply.getString("id"));
        JSONObject result = reply.getJSONObject("result");
        assertTrue(result.has("isAvailable"));
        assertTrue(result.has("networkStatus"));
    }

    @Test
    public void backGoesToThePageThatAskedForItAndLoadFailuresShow() throws Exception {
        WebComponentActivity activity = open("http://127.0.0.1/game", false);
        android.webkit.WebView host = host(activity);
        loaded(host, "Game");
        // a fixed title stays when the page's title is not followed
        assertEquals("Fixed", ((TextView) activity.findViewById(sg.bigo.cupid.widget.R.id.action_bar_title)).getText().toString());

        post(host, "{\"method\":\"setBackHandlerForUrl\",\"id\":\"back1\",\"params\":{\"addEventListener\":true,\"url\":\"" + webView(activity).getUrl() + "\"}}");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(host).getLastLoadedUrl().contains("\"id\":\"back1\""));

        // a page whose server can't be reached: the page is hidden and the failure view shows
        String gone = "http://127.0.0.1:9/gone";
        activity.mWebComponent.loadUrl(gone);
        assertEquals(gone, shadowOf(host).getLastLoadedUrl());
        shadowOf(host).getWebViewClient().onPageStarted(host, gone, null);
        shadowOf(host).getWebViewClient().onReceivedError(host, new Request(gone), new Error(-6));
        shadowOf(host).getWebViewClient().onPageFinished(host, gone);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, webView(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_reload_btn).getVisibility());

        // without its parameters the screen closes
        assertTrue(Robolectric.buildActivity(WebComponentActivity.class, new Intent()).setup().get().isFinishing());
    }

    /**
     * A page shares a picture it holds (Base64), which needs the storage permission; the user refuses it, and the page
     * is told that the share failed (-4) rather than left waiting.
     */
    @Test
    public void aShareWhoseStorageIsRefusedIsAnsweredAsFailed() throws Exception {
        WebComponentActivity activity = open("http://127.0.0.1/share", false);
        android.webkit.WebView host = host(activity);
        loaded(host, "Share");
        post(host, "{\"jsonrpc\":\"2.0\",\"method\":\"share\",\"id\":\"s1\",\"params\":{\"toPlatform\":\"wechatFriends\","
                + "\"type\":\"image\",\"imageBase64\":\"data:image/png;base64,iVBORw0KGgo=\"}}");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        activity.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        JSONObject reply = reply(host);
        assertEquals("s1", reply.getString("id"));
        assertEquals(-4, reply.getJSONObject("error").getInt("code"));
    }

    /** The host's request for a page. */
    private static final class Request implements WebResourceRequest {
        private final String url;

        Request(String url) { this.url = url; }

        @Override public Uri getUrl() { return Uri.parse(url); }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
    }

    /** The host's error for a page it could not load. */
    private static final class Error extends WebResourceError {
        private final int code;

        Error(int code) { this.code = code; }

        @Override public int getErrorCode() { return code; }
        @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
    }
}
