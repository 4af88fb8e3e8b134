/*
 * WebView subclass that wires one JsManager into its own lifecycle: construction attaches the
 * bridge, attaching to and detaching from the window start and stop the event sources, and
 * installing a BridgeWebViewClient hands that client the same manager so page load callbacks reach
 * it.
 */
package sg.bigo.web.jsbridge.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sg.bigo.web.webview.WebViewAdapter;

public class BaseBridgeWebView extends WebView {
    /**
     * Field initializers run after the super constructor returns, so the manager exists by the
     * time initBridge runs in each constructor.
     */
    private JsManager jsManager = new JsManager();

    public BaseBridgeWebView(Context context) {
        super(context);
        initBridge();
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBridge();
    }

    private void initBridge() {
        jsManager.attach(new WebViewAdapter(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        jsManager.startObservables();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jsManager.stopObservables();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Clients of any other type are installed unchanged but never feed page start, finish or
        // error events to the manager.
        if(client instanceof BridgeWebViewClient){
            ((BridgeWebViewClient) client).setmJSEngine(jsManager);
        }
        super.setWebViewClient(client);
    }

}
