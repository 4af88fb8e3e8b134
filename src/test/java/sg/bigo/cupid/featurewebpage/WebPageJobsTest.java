package sg.bigo.cupid.featurewebpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.service.YYService;
import sg.bigo.cupid.webpage.HelloWebInitParams;
import sg.bigo.mobile.android.srouter.api.SRouter;
import sg.bigo.web.jsbridge.JsBridgeManager;

/** The web page screen: a page from a loopback HTTP server and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // as the app's start sets the device id and the bridge up
        live.sg.bigo.sdk.network.util.DeviceId.manager = new sg.bigo.cupid.DeviceIdManager();
        // the web page needs no service process: its bind is left unanswered
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), YYService.class));
        JsBridgeManager.getInstance().enabled = true;
        JsBridgeManager.getInstance().allHostsAllowed = true;
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        JsBridgeManager.getInstance().allHostsAllowed = false;
        server.shutdown();
    }

    private WebComponentActivity open(String path, boolean followTitle) {
        HelloWebInitParams params = new HelloWebInitParams.Builder(server.url(path).toString(), "Fixed")
                .setFollowWebTitle(followTitle).build();
        Intent intent = SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", params).getIntent();
        return Robolectric.buildActivity(WebComponentActivity.class, intent).setup().get();
    }

    private static WebView webView(WebComponentActivity activity) {
        return activity.findViewById(R.id.webcomponent_hellowebview);
    }

    private static void waitLoaded(WebView web) throws InterruptedException {
        for (int i = 0; i < 500 && web.getProgress() < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(100, web.getProgress());
    }

    /** Sends a message as the page's script would and returns the JSON-RPC reply handed back to it. */
    private static JSONObject call(WebView web, String message) throws Exception {
        Object bridge = web.getJavascriptInterface("bgo_bridge");
        Method post = bridge.getClass().getMethod("postMessageToNative", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        ShadowLooper.idleMainLooper();
        List<String> scripts = web.getScripts();
        String js = scripts.get(scripts.size() - 1);
        String prefix = "window.postMessageByNative('";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void pageLoadsFromLoopbackAndItsBridgeCallIsAnswered() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><head><title>Cupid events</title></head><body>hi</body></html>"));
        WebComponentActivity activity = open("/events", true);
        WebView web = webView(activity);
        waitLoaded(web);

        RecordedRequest request = server.takeRequest();
        assertEquals("/events", request.getPath());
        assertTrue(request.getHeader("User-Agent"), request.getHeader("User-Agent").contains("__cupid__"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("Cupid events", ((TextView) activity.findViewById(sg.bigo.cupid.widget.R.id.action_bar_title)).getText().toString());

        JSONObject reply = call(web, "{\"jsonrpc\":\"2.0\",\"method\":\"getNetworkStatus\",\"id\":\"n1\",\"params\":{}}");
        assertEquals("n1", reply.getString("id"));
        JSONObject result = reply.getJSONObject("result");
        assertNotNull(result.opt("isAvailable"));
        assertNotNull(result.opt("networkStatus"));
    }

    /** Calls the bridge as the page's script would, without waiting for an answer. */
    private static void post(WebView web, String message) throws Exception {
        Object bridge = web.getJavascriptInterface("bgo_bridge");
        Method post = bridge.getClass().getMethod("postMessageToNative", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backGoesToThePageThatAskedForItAndLoadFailuresShow() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><head><title>Game</title></head></html>"));
        WebComponentActivity activity = open("/game", false);
        WebView web = webView(activity);
        waitLoaded(web);
        // a fixed title stays when the page's title is not followed
        assertEquals("Fixed", ((TextView) activity.findViewById(sg.bigo.cupid.widget.R.id.action_bar_title)).getText().toString());

        post(web, "{\"method\":\"setBackHandlerForUrl\",\"id\":\"back1\",\"params\":{\"addEventListener\":true,\"url\":\"" + web.getUrl() + "\"}}");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        List<String> scripts = web.getScripts();
        assertTrue(scripts.get(scripts.size() - 1).contains("\"id\":\"back1\""));

        // a server that is gone: the page is hidden and the failure view shows
        String gone = server.url("/gone").toString();
        server.shutdown();
        activity.mWebComponent.loadUrl(gone);
        waitLoaded(web);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_reload_btn).getVisibility());

        // without its parameters the screen closes
        assertTrue(Robolectric.buildActivity(WebComponentActivity.class, new Intent()).setup().get().isFinishing());
    }
}
