/*
 * Forwards page start, finish and error callbacks to the JsManager of the BaseBridgeWebView it is
 * installed on, which uses them for load timing reports; until that view sets the manager, it
 * behaves as a plain WebViewClient.
 */
package sg.bigo.web.jsbridge.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @description: this webviewclient should set as webview client
 */
public class BridgeWebViewClient extends WebViewClient {

    private JsManager jsManager;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (jsManager != null) {
            jsManager.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (jsManager != null) {
            jsManager.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (jsManager != null) {
            // Start times are looked up by the view's current URL, so that is passed as the key;
            // failingUrl only reaches the log.
            jsManager.onReceivedError(view.getUrl(), errorCode, description, failingUrl);
        }
    }

    void setmJSEngine(JsManager jsManager) {
        this.jsManager = jsManager;
    }
}
