/*
 * Adapts an Android WebView to the WebViewDelegate interface by passing each call unchanged to the
 * wrapped view. Callers can then depend on the interface instead of WebView itself.
 */
package sg.bigo.web.webview;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class WebViewAdapter implements WebViewDelegate {
    private WebView webView;

    /**
     * The view is not checked here; a null view fails on the first delegated call.
     */
    public WebViewAdapter(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void enableJavaScript() {
        AppMethodBeat.i(16674);
        this.webView.getSettings().setJavaScriptEnabled(true);
        AppMethodBeat.o(16674);
    }

    @Override
    @SuppressLint({"JavascriptInterface"})
    public final void addJsInterface(Object jsObject, String interfaceName) {
        AppMethodBeat.i(16675);
        this.webView.addJavascriptInterface(jsObject, interfaceName);
        AppMethodBeat.o(16675);
    }

    @Override
    public final String getUrl() {
        AppMethodBeat.i(16676);
        String url = this.webView.getUrl();
        AppMethodBeat.o(16676);
        return url;
    }

    @Override
    public final String getOriginalUrl() {
        AppMethodBeat.i(16677);
        String originalUrl = this.webView.getOriginalUrl();
        AppMethodBeat.o(16677);
        return originalUrl;
    }

    @Override
    public final void loadUrl(String url) {
        AppMethodBeat.i(16678);
        this.webView.loadUrl(url);
        AppMethodBeat.o(16678);
    }
}
