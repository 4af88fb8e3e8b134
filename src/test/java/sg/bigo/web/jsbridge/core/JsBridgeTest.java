/*
 * Drives the "bgo_bridge" JavaScript interface of a BaseBridgeWebView under Robolectric. setUp
 * enables the JsBridgeManager singleton and allows all hosts before loading a page on h5.example.
 * tearDown puts the host rules back, because the singleton outlives each test. call() posts a
 * message as the page would and idles the main looper. It then reads the JSON-RPC reply back out
 * of the last javascript: url the view loaded.
 */
package sg.bigo.web.jsbridge.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sg.bigo.common.AppContext;
import sg.bigo.web.jsbridge.JsBridgeManager;

/** The "bgo_bridge" JavaScript interface of a bridge WebView answering the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private BaseBridgeWebView webView;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // These flags sit on a shared singleton; tearDown resets allHostsAllowed and the suffix
        // list but leaves enabled on.
        JsBridgeManager.getInstance().enabled = true;
        JsBridgeManager.getInstance().allHostsAllowed = true;
        webView = new BaseBridgeWebView(RuntimeEnvironment.getApplication());
        // The loaded url is the page whose host the bridge checks on each call.
        webView.loadUrl("https://h5.example/page");
    }

    @After
    public void tearDown() {
        JsBridgeManager.getInstance().allHostsAllowed = false;
        JsBridgeManager.getInstance().trustedHostSuffixes.clear();
    }

    /** Sends a message as the page would and returns the JSON-RPC reply posted back to it. */
    private JSONObject call(String message) throws Exception {
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("bgo_bridge");
        bridge.postMessageToNative(message);
        // The reply is posted to the main looper, so it has to be idled before the reply url
        // exists.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:window.postMessageByNative('";
        assertTrue(js, js.startsWith(prefix));
        // Drops the prefix and the trailing "')", then unescapes. A reply loaded as the prefix
        // followed by {"v":"it\'s"} and "')" parses to {"v":"it's"}.
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void pageCallGetsAJsonRpcResult() throws Exception {
        // A full JSON-RPC 2.0 request; the reply echoes jsonrpc and the id cb1.
        JSONObject reply = call("{\"jsonrpc\":\"2.0\",\"method\":\"sdkVersion\",\"id\":\"cb1\",\"params\":{}}");

        assertEquals("2.0", reply.getString("jsonrpc"));
        assertEquals("cb1", reply.getString("id"));
        assertEquals("1.0.0", reply.getJSONObject("result").getString("value"));

        // caniuse is answered with no jsonrpc field or params, and its method list includes
        // Clipboard.
        JSONObject methods = call("{\"method\":\"caniuse\",\"id\":\"cb2\"}").getJSONObject("result");
        assertTrue(methods.getJSONArray("methods").toString().contains("Clipboard"));
    }

    @Test
    public void clipboardHandlerWritesAndReadsText() throws Exception {
        // The apostrophe makes the reply carry an escaped quote, which call() has to unescape.
        call("{\"method\":\"Clipboard\",\"id\":\"w1\",\"params\":{\"mode\":\"writeText\",\"textValue\":\"it's copied\"}}");
        // Here params is a JSON string, not an object, and the handler still reads mode from it.
        JSONObject read = call("{\"method\":\"Clipboard\",\"id\":\"r1\",\"params\":\"{\\\"mode\\\":\\\"readText\\\"}\"}");
        assertEquals("it's copied", read.getJSONObject("result").getString("textValue"));

        // An unknown clipboard mode is answered with error code -1.
        JSONObject bad = call("{\"method\":\"Clipboard\",\"id\":\"b1\",\"params\":{\"mode\":\"cut\"}}");
        assertEquals(-1, bad.getJSONObject("error").getInt("code"));
    }

    @Test
    public void clipboardWriteWithoutTextKeepsTheClipboard() throws Exception {
        call("{\"method\":\"Clipboard\",\"id\":\"w1\",\"params\":{\"mode\":\"writeText\",\"textValue\":\"kept\"}}");
        // writeText without textValue gives error -2 and leaves the earlier "kept" text on the
        // clipboard.
        JSONObject noText = call("{\"method\":\"Clipboard\",\"id\":\"w2\",\"params\":{\"mode\":\"writeText\"}}");
        assertEquals(-2, noText.getJSONObject("error").getInt("code"));

        JSONObject read = call("{\"method\":\"Clipboard\",\"id\":\"r1\",\"params\":{\"mode\":\"readText\"}}");
        assertEquals("kept", read.getJSONObject("result").getString("textValue"));
    }

    @Test
    public void errorsForUnknownMethodAndUntrustedPage() throws Exception {
        JSONObject unknown = call("{\"method\":\"noSuchMethod\",\"id\":\"cb3\"}");
        assertEquals("cb3", unknown.getString("id"));
        assertEquals(102, unknown.getJSONObject("error").getInt("code"));

        // With no listed suffixes and all hosts refused, the h5.example page now gets error 103 in
        // place of 102 or a result.
        JsBridgeManager.getInstance().allHostsAllowed = false;
        JSONObject refused = call("{\"method\":\"sdkVersion\",\"id\":\"cb4\"}");
        assertEquals(103, refused.getJSONObject("error").getInt("code"));
    }

    @Test
    public void listedHostPassesWhileAllHostsAreNotAllowed() throws Exception {
        JsBridgeManager.getInstance().allHostsAllowed = false;
        // The test expects the suffix ".h5.example" to admit the bare host h5.example.
        JsBridgeManager.getInstance().trustedHostSuffixes.add(".h5.example");
        JSONObject listed = call("{\"method\":\"sdkVersion\",\"id\":\"cb5\"}");
        assertEquals("1.0.0", listed.getJSONObject("result").getString("value"));

        // Loading another url changes the host checked on the next call, and other.example is not
        // listed.
        webView.loadUrl("https://other.example/page");
        JSONObject unlisted = call("{\"method\":\"sdkVersion\",\"id\":\"cb6\"}");
        assertEquals(103, unlisted.getJSONObject("error").getInt("code"));
    }
}
