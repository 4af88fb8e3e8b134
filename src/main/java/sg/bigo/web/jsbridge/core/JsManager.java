/*
 * Owns one JsBridge per web view, created only when JsBridgeManager reports the bridge enabled;
 * otherwise every bridge call here does nothing. Alongside, it times page loads: onPageStarted
 * records a start time per URL, onPageFinished or onReceivedError report that time and drop it,
 * and stopObservables reports the starts that are still pending.
 */
package sg.bigo.web.jsbridge.core;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.log.Log;
import sg.bigo.web.WebReporter;
import sg.bigo.web.jsbridge.JsBridgeManager;
import sg.bigo.web.webview.WebViewDelegate;

public final class JsManager {
    private static final String TAG = "JSManager";

    private JsBridge jsBridge;
    private Map<String, Long> pageStartTimes = new HashMap<>();

    public final JsManager attach(WebViewDelegate webView) {
        boolean jsBridgeEnable = JsBridgeManager.getInstance().enabled;
        Log.e(TAG, "jsBridgeEnable: " + jsBridgeEnable);
        if(jsBridgeEnable) {
            jsBridge = new JsBridge(webView);
            // JavaScript is turned on only together with the bridge; bgo_bridge is the name passed
            // with the bridge object, whose postMessageToNative is the page's entry point.
            webView.enableJavaScript();
            webView.addJsInterface(jsBridge, "bgo_bridge");
        }
        return this;
    }

    public final void addNativeMethod(NativeMethod method) {
        if (jsBridge != null) {
            jsBridge.addNativeMethod(method);
        }
    }

    public final void addObservable(EventSource observable) {
        if (jsBridge != null) {
            jsBridge.addObservable(observable);
        }
    }

    public final void startObservables() {
        if (jsBridge != null) {
            jsBridge.startObservables();
        }
    }

    public final void stopObservables() {
        if (pageStartTimes.size() > 0) {
            // A copy is passed, so the report does not change with later edits to the map.
            WebReporter.reportLoadFinished(new HashMap<String, Long>(pageStartTimes));
        }
        if (jsBridge != null) {
            jsBridge.stopObservables();
        }
    }


    public final void onPageStarted(String url) {
        Log.i(TAG, "onPageStarted: " + url);
        if(!TextUtils.isEmpty(url)){
            // A repeated start for the same URL overwrites the earlier time, so only the latest
            // load is timed.
            pageStartTimes.put(url, SystemClock.elapsedRealtime());
        }
    }

    public final void onPageFinished(String url) {
        Log.i(TAG, "onPageFinished: " + url);
        Long startTime = pageStartTimes.get(url);
        if(!TextUtils.isEmpty(url) && startTime != null){

            // Duration in milliseconds of elapsed realtime; e.g. a start at 10000 and a finish at
            // 10850 report 850.
            WebReporter.reportPageLoaded(url, SystemClock.elapsedRealtime() - startTime);
            pageStartTimes.remove(url);
        }
    }

    public final void onReceivedError(String currUrl, int errorCode, String msg, String errorUrl) {
        Log.e(TAG, "onReceivedError,code: " + errorCode + ",msg: " + msg + ",url: " + errorUrl);
        Long startTime = pageStartTimes.get(currUrl);
        if(!TextUtils.isEmpty(currUrl) && startTime != null){
            WebReporter.reportLoadError(currUrl, errorCode, msg);
            pageStartTimes.remove(currUrl);
        }
    }


}
