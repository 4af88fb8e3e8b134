/*
 * Turns raw web view callbacks into a load status and sends each event to the registered
 * listeners, one extra listener, a status callback and the host's JS bridge. A page start records
 * the current url and sets status 1. A finish sets 2 unless the load already failed. An error that
 * passes the filters sets 3. When a failure or HTTP error has a timeout code, the host's component
 * is refreshed up to maxRetries times before the failure is reported. For errors, the failing
 * url's host is resolved on a network task and its addresses are logged.
 */
package sg.bigo.cupid.featurewebpage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.featurewebpage.d.WebHost;
import sg.bigo.log.Log;

public final class WebViewClientImpl extends WebViewClient {
    /**
     * Extra listener, notified after everything in listeners; may be null.
     */
    WebEventListener listener;
    /**
     * Gets onLoadStart, onLoadSucceeded and onLoadError only when the status changes or a change
     * is forced; may be null.
     */
    LoadStatusCallback statusCallback;
    /**
     * The url from the latest page start. Errors on any other url are treated as sub-resource
     * errors by shouldHandleError and onReceivedHttpError.
     */
    String currentUrl;
    List<WebEventListener> listeners;
    /**
     * Starts at 0, so the first page start always counts as a change.
     */
    int loadStatus;
    /**
     * Assigned from outside; at 0, no timeout reload ever happens.
     */
    int maxRetries;
    /**
     * The url of the previous finish, kept for the fragment-only comparison.
     */
    private String lastUrl;
    /**
     * Counts refreshes made for timeouts. It returns to 0 when a failure is finally reported or an
     * HTTP error stops retrying.
     */
    private int retryCount;
    /**
     * The host that supplies the JS bridge, the back-history check and the component to refresh.
     */
    private WebHost webViewManager;

    WebViewClientImpl(WebHost manager) {
        AppMethodBeat.i(41401);
        this.listeners = new ArrayList(3);
        this.webViewManager = manager;
        AppMethodBeat.o(41401);
    }

    public final void addListener(WebEventListener listener) {
        AppMethodBeat.i(41402);
        // Null and duplicate listeners are ignored, so each listener is notified once per event.
        if (!(this.listeners == null || this.listeners.contains(listener) || listener == null)) {
            this.listeners.add(listener);
        }
        AppMethodBeat.o(41402);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        AppMethodBeat.i(41403);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onLoadResource: ");
        stringBuilder.append(url);
        super.onLoadResource(view, url);
        AppMethodBeat.o(41403);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppMethodBeat.i(41404);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPageStarted: ");
        stringBuilder.append(url);
        super.onPageStarted(view, url, favicon);
        // notifyPageStarted records the url, informs the bridge and listeners, and sets status 1.
        notifyPageStarted(view, url, favicon);
        AppMethodBeat.o(41404);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppMethodBeat.i(41405);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("shouldOverrideUrlLoading: ");
        stringBuilder.append(url);
        // The base result is overwritten by the first listener, so it only stands when listeners
        // is empty. Listeners are asked in order and the first true stops the loop, so a listener
        // that claims the url keeps later ones from being asked.
        boolean result = super.shouldOverrideUrlLoading(view, url);
        for (WebEventListener l : this.listeners) {
            result = l.shouldOverrideUrlLoading(view, url);
            if (result) {
                break;
            }
        }
        AppMethodBeat.o(41405);
        return result;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        AppMethodBeat.i(41406);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onPageFinished: ");
        stringBuilder.append(url);
        super.onPageFinished(view, url);
        // A change of only the fragment part still counts as a new load.
        if (!(view == null || TextUtils.isEmpty(url))) {
            // Example: previous "p#a", now "p#b". The '#' sits at index 1 in both, the prefix "p"
            // matches and the fragments differ, so the status callback is forced to fire with the
            // current success or failure status even though it did not change.
            int index = url.indexOf("#");
            if (index >= 0) {
                String preUrl = this.lastUrl;
                if (!TextUtils.isEmpty(preUrl)) {
                    int preIndex = preUrl.indexOf("#");
                    // The '#' positions must match before prefixes are compared, so bases of
                    // different lengths never match.
                    if (preIndex >= 0 && preIndex == index) {
                        if (TextUtils.equals(url.substring(0, index), preUrl.substring(0, preIndex))) {
                            if (!TextUtils.equals(url.substring(index), preUrl.substring(preIndex))) {
                                changeLoadStatus(this.loadStatus == 3 ? 3 : 2, 0, true);
                            }
                        }
                    }
                }
            }
        }
        // Kept for the fragment comparison on the next finish.
        this.lastUrl = url;
        // A failed load stays at 3 through its finish. After the forced call above, the status
        // already matches, so this call does not notify again.
        changeLoadStatus(this.loadStatus == 3 ? 3 : 2, 0, false);
        // Each listener gets onPageFinished before its setLoadStatus, so inside the hook it still
        // sees its previous status.
        for (WebEventListener l : this.listeners) {
            l.onPageFinished(url);
            l.setLoadStatus(this.loadStatus == 3 ? 3 : 2);
        }
        if (this.listener != null) {
            this.listener.onPageFinished(url);
            this.listener.setLoadStatus(this.loadStatus == 3 ? 3 : 2);
        }
        // Finishing on about:blank or an empty url clears the view's back history.
        if ("about:blank".equals(url) || "".equals(url)) {
            view.clearHistory();
        }
        // The bridge is told last, after the status and every listener have been updated.
        this.webViewManager.getJsBridge().onPageFinished(url);
        AppMethodBeat.o(41406);
    }

    /**
     * Acts only on API 23 and up; the older overload acts only below 23, so each error is
     * processed by one of them.
     */
    @Override
    @TargetApi(23)
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppMethodBeat.i(41407);
        StringBuilder stringBuilder;
        super.onReceivedError(view, request, error);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppMethodBeat.o(41407);
        } else if (request == null || error == null) {
            AppMethodBeat.o(41407);
        } else {
            String errorUrl = "";
            if (request.getUrl() != null) {
                errorUrl = request.getUrl().toString();
            }
            stringBuilder = new StringBuilder("【new】occur a error , url is ");
            stringBuilder.append(errorUrl);
            stringBuilder.append(" response error code is ");
            stringBuilder.append(error.getErrorCode());
            stringBuilder.append(" request method is ");
            stringBuilder.append(request.getMethod());
            stringBuilder.append(" response error description is ");
            stringBuilder.append(error.getDescription());
            Log.e("webview_ClientImpl", stringBuilder.toString());
            int errorCode = error.getErrorCode();
            // Codes -2, -6 and -8 are handled for any url; other codes only when shouldHandleError
            // accepts them.
            if (isConnectionError(errorCode) || shouldHandleError(errorUrl, view, errorCode)) {
                // Once the page has succeeded, later errors are logged and ignored, and the status
                // stays 2.
                if (isLoadSucceeded()) {
                    Log.w("webview_ClientImpl", " load resource error occur! but the load page status is succeed! so we ignore that resource error");
                    AppMethodBeat.o(41407);
                    return;
                }
                // Listeners get the error before their status becomes 3, the same order used on
                // finish.
                for (WebEventListener l : this.listeners) {
                    l.onReceivedError(errorCode, error.getDescription().toString());
                    l.setLoadStatus(3);
                }
                if (this.listener != null) {
                    this.listener.onReceivedError(errorCode, error.getDescription().toString());
                    this.listener.setLoadStatus(3);
                }
                // With a timeout code and retries left, this refreshes instead of calling
                // onLoadError.
                changeLoadStatus(3, errorCode, false);
                logHostAddresses("onReceivedError", errorUrl);
                // The bridge receives both the current page url and the url that actually failed.
                this.webViewManager.getJsBridge().onReceivedError(this.currentUrl, errorCode, error.getDescription().toString(), errorUrl);
                AppMethodBeat.o(41407);
            } else {
                AppMethodBeat.o(41407);
            }
        }
    }

    /**
     * Below API 23 only. It applies the same filters, the same success check and the same
     * notification order as the newer overload.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppMethodBeat.i(41408);
        StringBuilder stringBuilder;
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Passes when either the connection-code check or shouldHandleError accepts the error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || (!isConnectionError(errorCode) && !shouldHandleError(failingUrl, view, errorCode))) {
            AppMethodBeat.o(41408);
            return;
        }
        stringBuilder = new StringBuilder("onReceivedError: ");
        stringBuilder.append(errorCode);
        Log.e("webview_ClientImpl", stringBuilder.toString());
        if (isLoadSucceeded()) {
            Log.w("webview_ClientImpl", " load resource error occur! but the load page status is succeed! so we ignore that resource error");
            AppMethodBeat.o(41408);
            return;
        }
        for (WebEventListener l : this.listeners) {
            l.onReceivedError(errorCode, description);
            l.setLoadStatus(3);
        }
        if (this.listener != null) {
            this.listener.onReceivedError(errorCode, description);
            this.listener.setLoadStatus(3);
        }
        changeLoadStatus(3, errorCode, false);
        logHostAddresses("onReceivedError", failingUrl);
        this.webViewManager.getJsBridge().onReceivedError(this.currentUrl, errorCode, description, failingUrl);
        AppMethodBeat.o(41408);
    }

    /**
     * Accepts an error only for the current page. It returns false for a null view, for a failing
     * url other than currentUrl, for a null url with any code except -12, and for code -1.
     * Example: a null url with -12 is accepted, but with -5 it is rejected. If currentUrl is null,
     * any non-null failing url is rejected.
     */
    private boolean shouldHandleError(String failUrl, WebView webView, int errCode) {
        AppMethodBeat.i(41409);
        if (webView == null) {
            AppMethodBeat.o(41409);
            return false;
        }
        boolean isBadUrl = false;
        boolean isSubResError = failUrl != null && !failUrl.equals(this.currentUrl);
        if (failUrl == null && errCode != -12) {
            isBadUrl = true;
        }
        StringBuilder stringBuilder = new StringBuilder("shouldHandleError() called with: failingUrl = [");
        stringBuilder.append(failUrl);
        stringBuilder.append("], view = [");
        stringBuilder.append(webView);
        stringBuilder.append("], errorCode = [");
        stringBuilder.append(errCode);
        stringBuilder.append("], isSubResError = [");
        stringBuilder.append(isSubResError);
        stringBuilder.append("]], isBadUrl = [");
        stringBuilder.append(isBadUrl);
        stringBuilder.append("]");
        if (isSubResError || isBadUrl || errCode == -1) {
            AppMethodBeat.o(41409);
            return false;
        }
        AppMethodBeat.o(41409);
        return true;
    }

    /**
     * HTTP errors never change the load status; they only notify listeners and may trigger a
     * timeout refresh.
     */
    @Override
    @TargetApi(23)
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResp) {
        AppMethodBeat.i(41410);
        // When request or response is null, this filter is skipped and listeners still get the
        // possibly null response. Otherwise, an error on any url other than currentUrl, or with a
        // null view, returns here without notifying anyone.
        if (request != null && errorResp != null) {
            String errorUrl = "";
            if (request.getUrl() != null) {
                errorUrl = request.getUrl().toString();
            }
            if (view == null || (errorUrl != null && !errorUrl.equals(this.currentUrl))) {
                StringBuilder stringBuilder = new StringBuilder("others url occur a http error , current url is = [");
                stringBuilder.append(this.currentUrl);
                stringBuilder.append("]");
                AppMethodBeat.o(41410);
                return;
            }
            StringBuilder stringBuilder2 = new StringBuilder("occur a http error , url is ");
            stringBuilder2.append(errorUrl);
            stringBuilder2.append(" request method is ");
            stringBuilder2.append(request.getMethod());
            stringBuilder2.append(" response encoding is ");
            stringBuilder2.append(errorResp.getEncoding());
            stringBuilder2.append(" response status code is ");
            stringBuilder2.append(errorResp.getStatusCode());
            stringBuilder2.append(" response Mime Type is ");
            stringBuilder2.append(errorResp.getMimeType());
            stringBuilder2.append(" response Reason Phrase is ");
            stringBuilder2.append(errorResp.getReasonPhrase());
            Log.e("webview_ClientImpl", stringBuilder2.toString());
            logHostAddresses("onReceivedHttpError", errorUrl);
        }
        for (WebEventListener l : this.listeners) {
            l.onReceivedHttpError(errorResp);
        }
        if (this.listener != null) {
            this.listener.onReceivedHttpError(errorResp);
        }
        // Example with maxRetries 2: two 504s each refresh and raise retryCount to 1, then 2, when
        // the host can refresh. The third finds 2, resets the count to 0 and stops. Any
        // non-timeout status also resets the count.
        if (errorResp == null || !isTimeoutError(errorResp.getStatusCode()) || this.retryCount >= this.maxRetries) {
            this.retryCount = 0;
            AppMethodBeat.o(41410);
            return;
        }
        reload();
        AppMethodBeat.o(41410);
    }

    /**
     * The handler is left to the base implementation; listeners are notified but the load status
     * does not change.
     */
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AppMethodBeat.i(41411);
        super.onReceivedSslError(view, handler, error);
        Log.e("webview_ClientImpl", "onReceivedSslError: ");
        if (view != null) {
            logHostAddresses("onReceivedSslError", view.getUrl());
        }
        for (WebEventListener l : this.listeners) {
            l.onReceivedSslError(error);
        }
        if (this.listener != null) {
            this.listener.onReceivedSslError(error);
        }
        AppMethodBeat.o(41411);
    }

    // Notifies the status callback on a status change; timed-out loads are retried first.
    private void changeLoadStatus(int newStatus, int errorCode, boolean forceReload) {
        AppMethodBeat.i(41412);
        // Only a real change, or forceReload, reaches the callback. With no callback, the new
        // status is still stored at the end.
        if ((this.loadStatus != newStatus || forceReload) && this.statusCallback != null) {
            if (newStatus == 1) {
                this.statusCallback.onLoadStart(this.currentUrl);
            } else if (newStatus == 3) {
                // A timeout with retries left refreshes instead of reporting, yet the status is
                // still stored as 3.
                if (isTimeoutError(errorCode) && this.retryCount < this.maxRetries) {
                    StringBuilder stringBuilder = new StringBuilder("tryToReload() called , mRetryLoadTimCounter is [");
                    stringBuilder.append(this.retryCount);
                    stringBuilder.append("]");
                    reload();
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder("loadStatusChange() called with: newStatus = [");
                    stringBuilder2.append(newStatus);
                    stringBuilder2.append("]");
                    this.statusCallback.onLoadError(this.currentUrl);
                    // The retry count restarts only once the failure is actually reported.
                    this.retryCount = 0;
                }
            } else if (newStatus == 2) {
                this.statusCallback.onLoadSucceeded(this.currentUrl);
            }
        }
        this.loadStatus = newStatus;
        AppMethodBeat.o(41412);
    }

    private void reload() {
        AppMethodBeat.i(41413);
        // Refreshes only when the host can go back and returns a component. Otherwise nothing
        // happens and retryCount is not raised.
        if (!this.webViewManager.canGoBack() || this.webViewManager.createComponent() == null) {
            AppMethodBeat.o(41413);
            return;
        }
        this.webViewManager.createComponent().refresh();
        this.retryCount++;
        StringBuilder stringBuilder = new StringBuilder("tryToReload() called , mRetryLoadTimCounter is [");
        stringBuilder.append(this.retryCount);
        stringBuilder.append("]");
        AppMethodBeat.o(41413);
    }

    private static boolean isTimeoutError(int errorCode) {
        // True for -8 or 504. Because -8 is also a connection code, it passes the error filter and
        // then leads to a refresh.
        return errorCode == -8 || errorCode == 504;
    }

    /**
     * Status 3 is only set by a reported error, and a later page start replaces it with 1.
     */
    public final boolean isLoadFailed() {
        return this.loadStatus == 3;
    }

    private boolean isLoadSucceeded() {
        return this.loadStatus == 2;
    }

    private static boolean isConnectionError(int errorCode) {
        // These codes bypass shouldHandleError in both onReceivedError overloads.
        return errorCode == -2 || errorCode == -6 || errorCode == -8;
    }

    // Resolves the host of the failing url in the background and logs its addresses.
    private void logHostAddresses(final String tag, final String url) {
        AppMethodBeat.i(41414);
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(41414);
        } else {
            // The name lookup runs on a network task, off the calling thread. A malformed url or
            // an unresolvable host throws, and the exception is caught and logged below.
            TaskExecutor.getInstance().execute(TaskType.NETWORK, new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(41400);
                    try {
                        String host = new URL(url).getHost();
                        if (host == null) {
                            AppMethodBeat.o(41400);
                            return;
                        }
                        InetAddress[] addresses = InetAddress.getAllByName(host);
                        if (addresses == null) {
                            AppMethodBeat.o(41400);
                            return;
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        if (tag != null) {
                            stringBuilder.append(tag);
                        }
                        stringBuilder.append(" receiver error info : [");
                        int len = addresses.length;
                        for (int i = 0; i < len; i++) {
                            if (addresses[i] != null) {
                                stringBuilder.append(addresses[i].toString());
                                // No comma is written after the last entry.
                                if (i != len - 1) {
                                    stringBuilder.append(",");
                                }
                            }
                        }
                        stringBuilder.append("]");
                        Log.e("webview_ClientImpl", stringBuilder.toString());
                        AppMethodBeat.o(41400);
                    } catch (Exception e) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(tag);
                        stringBuilder2.append("logerrorip fail e: ");
                        stringBuilder2.append(e.getMessage());
                        Log.e("webview_ClientImpl", stringBuilder2.toString());
                        AppMethodBeat.o(41400);
                    }
                }
            });
            AppMethodBeat.o(41414);
        }
    }

    /**
     * currentUrl is set first, so errors arriving afterwards compare against this page. The bridge
     * hears first, then listeners, then the extra listener, and the status callback last.
     */
    private void notifyPageStarted(WebView view, String url, Bitmap favicon) {
        AppMethodBeat.i(41415);
        this.currentUrl = url;
        this.webViewManager.getJsBridge().onPageStarted(url);
        for (WebEventListener l : this.listeners) {
            l.onPageStarted(view, url, favicon);
            l.setLoadStatus(1);
        }
        if (this.listener != null) {
            this.listener.onPageStarted(view, url, favicon);
            this.listener.setLoadStatus(1);
        }
        // Status 1 differs from 0, 2 and 3, so onLoadStart fires on every new page except a second
        // start in a row.
        changeLoadStatus(1, 0, false);
        AppMethodBeat.o(41415);
    }

    /**
     * All hooks are no-ops by default. They receive currentUrl, not the url carried by the
     * triggering event.
     */
    public static abstract class LoadStatusCallback {
        public void onLoadStart(String url) {
        }

        public void onLoadSucceeded(String url) {
        }

        public void onLoadError(String url) {
        }
    }
}
