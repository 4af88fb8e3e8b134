/*
 * Dispatches JSON messages that page scripts send through postMessageToNative to registered native
 * methods and event sources, and returns each reply by running window.postMessageByNative in the
 * page. A message is parsed, checked for a method name and callback id, and rejected unless the
 * current URL's host is trusted. It then invokes a NativeMethod or subscribes or unsubscribes a
 * callback on an EventSource. Subscriptions and the window attach state together decide when each
 * source is started or stopped, and all subscription and flag changes happen inside
 * ThreadUtils2.post tasks.
 */
package sg.bigo.web.jsbridge.core;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.log.Log;
import sg.bigo.web.WebReporter;
import sg.bigo.web.jsbridge.JsBridgeManager;
import sg.bigo.web.jsbridge.handlers.ClipboardHandler;
import sg.bigo.web.jsbridge.handlers.DeviceInfoHandler;
import sg.bigo.web.jsbridge.network.NetworkStatusObserver;
import sg.bigo.web.jsbridge.json.JsonUtils;
import sg.bigo.web.webview.WebViewDelegate;

final class JsBridge {
    private static final String TAG = "JSBridge";

    /**
     * Keyed by getName(); a later registration under the same name replaces the earlier one.
     */
    Map<String, NativeMethod> nativeMethods = new HashMap<>();
    /**
     * Also keyed by getName(); request types 2 and 3 look names up here, and caniuse lists this
     * map as well.
     */
    Map<String, EventSource> observables = new HashMap<>();
    final WebViewDelegate webView;

    /**
     * Replies {"methods":[...]} with every registered method and observable name, built at call
     * time so later registrations are included; the order follows HashMap iteration and is not
     * fixed.
     */
    private NativeMethod caniuseMethod = new NativeMethod() {

        @Override
        public final void invoke(JSONObject args, ResponseCallback callback) {
            final JSONObject result = new JSONObject();
            final JSONArray methods = new JSONArray();
            for (String name : nativeMethods.keySet()) {
                methods.put(name);
            }
            for (String name : observables.keySet()) {
                methods.put(name);
            }
            JsonUtils.putValue(result, "methods", methods);
            callback.onSuccess(result);
        }

        @Override
        public final String getName() {
            return "caniuse";
        }

    };

    private NativeMethod sdkVersionMethod = new NativeMethod() {

        @Override
        public final void invoke(JSONObject args, ResponseCallback callback) {
            final JSONObject ret = new JSONObject();
            JsonUtils.putValue(ret, "value", "1.0.0");
            callback.onSuccess(ret);
        }

        @Override
        public final String getName() {
            return "sdkVersion";
        }
    };

    JsBridge(WebViewDelegate webView) {
        this.webView = webView;
        this.addNativeMethod(caniuseMethod);
        this.addNativeMethod(sdkVersionMethod);
        // Built-ins are added after caniuse and sdkVersion, so a built-in reusing either name
        // would replace it.
        registerBuiltins();
    }

    private void registerBuiltins() {
        // register built-in methods
        List<NativeMethod> builtinMethods = new ArrayList<>();
        builtinMethods.add(new DeviceInfoHandler());
        builtinMethods.add(new ClipboardHandler());
        for (NativeMethod method : builtinMethods) {
            this.addNativeMethod(method);
        }

        // register built-in observables
        List<EventSource> builtinObservables = new ArrayList<>();
        builtinObservables.add(new NetworkStatusObserver());
        for (EventSource handler : builtinObservables) {
            this.addObservable(handler);
        }
    }

    /**
     * js -> java call entry
     */
    @JavascriptInterface
    public final void postMessageToNative(final String message) {
        // Handling is deferred to a posted task rather than run on the thread WebView uses for
        // @JavascriptInterface calls.
        ThreadUtils2.post(new Runnable() {
            @Override
            public final void run() {
                JsBridge.this.handleJSMessage(message);
            }
        });
    }

    private void handleJSMessage(String json) {
        ParsedRequest request = ParsedRequest.parse(json);
        // Created before validation so that even rejected requests can be answered under their
        // callback id.
        final ResponseSender response = new ResponseSender(request, webView);

        // Fails when either field is empty; e.g. callback id cb1 with no method name gets error
        // 101, while a missing callback id gets no reply at all because send needs that id.
        if (!(!TextUtils.isEmpty(request.methodName) && !TextUtils.isEmpty(request.callbackId))) {
            Log.e(TAG, "parse invokeMethod failed: " + json);
            response.send(false, null, new BridgeError(101));
            WebReporter.reportCallFailure(
                    101,
                    webView.getUrl(),
                    "",
                    json
            );
            return;
        }

        Log.e(TAG, "handleJSMessage, method: " + request.methodName
                + ",type: " + request.requestType
                + ",callbackId: " + request.callbackId);

        // Only the current URL must pass isTrustedHost, so a page reached by redirect is judged
        // by the host it ended up on.
        boolean trusted = true;

        String originUrl = webView.getUrl();
        if (!JsBridgeManager.getInstance().isTrustedHost(originUrl)) {
            Log.e(TAG, "url not in white list: " + originUrl);
            // Error 103 carries the rejected URL; the same failure is also passed to
            // JsBridgeManager.dispatchEvent and reported together with the request params.
            BridgeError result = new BridgeError(103, "url not in white list: " + originUrl);
            response.send(false, null, result);
            JsBridgeManager.getInstance().dispatchEvent(originUrl, response.request.methodName);
            WebReporter.reportCallFailure(
                103,
                    originUrl,
                request.methodName,
                request.paramsToString()
            );
            trusted = false;
        }

        if(trusted) {
            // requestType 2 subscribes and 3 unsubscribes; any other value falls to default, a
            // one-shot call, and default being listed first changes nothing.
            switch (request.requestType) {

                default: {
                    NativeMethod method = this.nativeMethods.get(request.methodName);
                    if (method == null) {
                        Log.e(TAG, "method not register: " + request.methodName);
                        // Code 102 means an unknown name, for methods and observables alike.
                        response.send(false, null, new BridgeError(102, "no method: " + request.methodName));
                        WebReporter.reportCallFailure(
                                102,
                                webView.getUrl(),
                                request.methodName,
                                request.paramsToString()
                        );
                        return;
                    }

                    // The ResponseSender is the callback; the method may reply at once or later,
                    // and each onSuccess or onError becomes one script call in the page.
                    method.invoke(request.params, response);
                    break;
                }

                case 2: {
                    final EventSource observer = this.observables.get(request.methodName);
                    if (observer == null) {
                        Log.w(TAG, "observable not register: " + request.methodName);
                        response.send(false, null, new BridgeError(102, "no event listener: " + request.methodName));
                        WebReporter.reportCallFailure(
                                102,
                                webView.getUrl(),
                                request.methodName,
                                request.paramsToString()
                        );
                        return;
                    }
                    final JSONObject params = request.params;
                    final String callbackId = request.callbackId;
                    // No reply is sent on subscribe; the stored ResponseSender is answered once
                    // per event through notifyHandlers, each time under this callback id.
                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public final void run() {
                            // handlersByRequest is keyed by this request's params object and
                            // handlersByName by callback id; a repeated callback id replaces its
                            // earlier sender in handlersByName.
                            observer.handlersByRequest.put(params, response);
                            observer.handlersByName.put(callbackId, response);
                            // Start only if not already running and the view is attached
                            // (enabled); the empty check always passes right after the put but
                            // keeps the rule identical to startObservables.
                            if (!observer.active && observer.enabled && !observer.handlersByName.isEmpty()) {
                                observer.active = true;
                                observer.start();
                            }
                        }
                    });
                    break;
                }

                case 3: {
                    final EventSource observer = this.observables.get(request.methodName);
                    if (observer == null) {
                        response.send(false, null, new BridgeError(102, "no event listener: " + request.methodName));
                        Log.w(TAG, "observable not register: " + request.methodName);
                        return;
                    }
                    final String callbackId = request.callbackId;
                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public final void run() {
                            // An unknown callback id yields null, which matches no stored sender,
                            // so nothing is removed and the source keeps running.
                            ResponseCallback callback = observer.handlersByName.remove(callbackId);
                            ArrayList<JSONObject> keysToRemove = new ArrayList<>();
                            for (Map.Entry<JSONObject, ResponseCallback> entry : observer.handlersByRequest.entrySet()) {
                                // Compared by identity, so every params entry registered with this
                                // same sender is dropped.
                                if (entry.getValue() == callback) {
                                    keysToRemove.add(entry.getKey());
                                }
                            }
                            for (JSONObject key : keysToRemove) {
                                observer.handlersByRequest.remove(key);
                            }
                            // Stop once the last subscriber leaves; e.g. with cb1 and cb2
                            // subscribed, removing cb1 keeps the source running and removing cb2
                            // stops it.
                            if (observer.active && (!observer.enabled || observer.handlersByName.isEmpty())) {
                                observer.active = false;
                                observer.stop();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    public final void addNativeMethod(NativeMethod method) {
        Log.i(TAG, "addNativeMethod: " + method.getName());
        this.nativeMethods.put(method.getName(), method);
    }

    public final void addObservable(EventSource observable) {
        Log.i(TAG, "addNativeMethod: " + observable.getName());
        this.observables.put(observable.getName(), observable);
    }

    /**
     * Runs on window attach: marks each source enabled and starts those that already have
     * subscribers, so subscriptions made while detached take effect now.
     */
    final void startObservables() {
        for (final EventSource observable : this.observables.values()) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public final void run() {
                    observable.enabled = true;
                    if (!observable.active && observable.enabled && !observable.handlersByName.isEmpty()) {
                        observable.active = true;
                        observable.start();
                    }
                }
            });
        }
    }

    /**
     * Runs on window detach: disables every source and stops the running ones but keeps their
     * subscribers, so a later attach restarts them.
     */
    final void stopObservables() {
        for (final EventSource observable : this.observables.values()) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public final void run() {
                    observable.enabled = false;
                    if (observable.active && (!observable.enabled || observable.handlersByName.isEmpty())) {
                        observable.active = false;
                        observable.stop();
                    }
                }
            });
        }
    }

    /**
     * Reply channel bound to one request; it wraps each result or error in a JSON-RPC 2.0 envelope
     * carrying that request's callback id and runs it in the page.
     */
    static final class ResponseSender implements ResponseCallback {
        /**
         * Shared empty object used when a success has no data or a failure has no BridgeError.
         */
        private static final JSONObject EMPTY = new JSONObject();

        private ParsedRequest request;
        private WebViewDelegate webView;

        private ResponseSender(ParsedRequest request, WebViewDelegate webView) {
            this.request = request;
            this.webView = webView;
        }

        @Override
        public final void onSuccess(JSONObject data) {
            send(true, data, null);
        }

        @Override
        public final void onError(BridgeError failResult) {
            send(false, null, failResult);
        }

        void send(boolean success, JSONObject data, BridgeError failResult) {
            // Without a callback id the page cannot match the reply, so nothing is sent.
            if (TextUtils.isEmpty(this.request.callbackId)) {
                Log.e(TAG, "can not send response to js for empty callback id");
                return;
            }
            final String body;
            try {
                body = buildBody(success, data, failResult);
            } catch (JSONException e) {
                Log.e(TAG, "create response failed, request: " + this.request + ",reason: " + e.getMessage());
                return;
            }
            // escape for the single-quoted JS string literal
            final String escapedBody = body.replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes must be doubled before quotes are escaped, or the backslash added before
            // each quote would be doubled as well; e.g. it's becomes it\'s. The script then runs
            // on a posted task.
            ThreadUtils2.post(new Runnable() {
                @Override
                public final void run() {
                    // The page must define window.postMessageByNative, which receives the JSON
                    // text as its single string argument.
                    ResponseSender.this.webView.loadUrl("javascript:window.postMessageByNative('"+escapedBody+"')");
                }
            });
        }

        private String buildBody(boolean success, JSONObject data, BridgeError errorData) throws JSONException {
            JSONObject result = new JSONObject();
            // E.g. a success with null data gives {"jsonrpc":"2.0","id":"cb1","result":{}}, and a
            // failure puts an error member instead, such as {"code":102,"message":"no method:
            // foo"}.
            result.put("jsonrpc", "2.0");
            result.put("id", this.request.callbackId);
            if (success) {
                if (data == null) {
                    data = EMPTY;
                }
                result.put("result", data);
            } else {
                result.put("error", errorData != null ? errorData.toJson() : EMPTY);
            }
            return result.toString();
        }

    }
}
