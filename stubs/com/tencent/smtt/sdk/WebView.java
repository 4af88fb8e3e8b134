/*
 * Stand-in for the Tencent X5 web view SDK (TBS), a browser engine; the served SDK is that engine, which is not run here. No X5
 * kernel loads (getX5WebViewExtension is null, as on a device without it) and nothing is rendered
 * or run as script. A page load is real: the url is fetched over HTTP on a worker thread with the
 * settings' user agent, and the clients hear it on the main thread as a browser tells them:
 * onPageStarted, then onReceivedError (no connection) or onReceivedHttpError (status 400 and up),
 * the progress, the page's <title> (the url when it has none) and onPageFinished. A response sent
 * as an attachment goes to the download listener instead. History, back and reload follow the
 * loads. "javascript:" urls are scripts for the page's engine, which the stand-in does not have:
 * they are kept in order (getScripts), and the objects added with addJavascriptInterface are kept
 * by name (getJavascriptInterface), as an engine would hand them to the page's script.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebView extends FrameLayout {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final WebSettings settings = new WebSettings();
    private final List<String> history = new ArrayList<>();
    private final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Object> jsInterfaces = new HashMap<>();
    private int index = -1;
    private int loadId;
    private int progress;
    private String title;
    private boolean destroyed;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    private WebViewCallbackClient callbackClient;
    private DownloadListener downloadListener;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebSettings getSettings() { return settings; }
    public IX5WebViewExtension getX5WebViewExtension() { return null; }
    public WebViewClient getWebViewClient() { return webViewClient; }
    public void setWebViewClient(WebViewClient client) { webViewClient = client != null ? client : new WebViewClient(); }
    public WebChromeClient getWebChromeClient() { return webChromeClient; }
    public void setWebChromeClient(WebChromeClient client) { webChromeClient = client != null ? client : new WebChromeClient(); }
    public void setWebViewCallbackClient(WebViewCallbackClient client) { callbackClient = client; }
    public void setDownloadListener(DownloadListener listener) { downloadListener = listener; }
    public void addJavascriptInterface(Object object, String name) { jsInterfaces.put(name, object); }
    public void removeJavascriptInterface(String name) { jsInterfaces.remove(name); }

    /** The object the page's script reaches under this name. */
    public Object getJavascriptInterface(String name) { return jsInterfaces.get(name); }

    /** The scripts given to the page so far, oldest first. */
    public List<String> getScripts() { return new ArrayList<>(scripts); }

    public String getUrl() { return index >= 0 ? history.get(index) : null; }
    public String getOriginalUrl() { return getUrl(); }
    public String getTitle() { return title; }
    public int getProgress() { return progress; }
    public boolean canGoBack() { return index > 0; }

    public void goBack() {
        if (canGoBack()) {
            index--;
            start(history.get(index));
        }
    }

    public void reload() {
        if (index >= 0) {
            start(history.get(index));
        }
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(history, index);
    }

    public void clearHistory() {
        if (index >= 0) {
            String current = history.get(index);
            history.clear();
            history.add(current);
            index = 0;
        }
    }

    public void destroy() {
        destroyed = true;
        loadId++;
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        scripts.add(script);
    }

    public void loadUrl(String url) {
        if (destroyed || url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        while (history.size() > index + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        index = history.size() - 1;
        start(url);
    }

    private void start(final String url) {
        final int id = ++loadId;
        progress = 10;
        webViewClient.onPageStarted(this, url, null);
        webChromeClient.onProgressChanged(this, progress);
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            finish(id, url, "about:blank".equals(url) ? "" : null, url);
            return;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(id, url);
            }
        }, "x5-standin-load");
        worker.setDaemon(true);
        worker.start();
    }

    private void fetch(final int id, final String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", settings.getUserAgentString());
            final int status = connection.getResponseCode();
            final String reason = connection.getResponseMessage();
            String type = connection.getContentType();
            final String mimeType = type == null ? "text/html" : type.split(";")[0].trim();
            Matcher m = type == null ? null : CHARSET.matcher(type);
            final String encoding = m != null && m.find() ? m.group(1) : "UTF-8";
            final String disposition = connection.getHeaderField("Content-Disposition");
            if (disposition != null && disposition.toLowerCase().startsWith("attachment")) {
                final long length = connection.getContentLengthLong();
                post(id, new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) {
                            downloadListener.onDownloadStart(url, settings.getUserAgentString(), disposition, mimeType, length);
                        }
                    }
                });
                return;
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final String body = in == null ? "" : new String(readAll(in), Charset.forName(encoding));
            post(id, new Runnable() {
                @Override
                public void run() {
                    if (status >= 400) {
                        webViewClient.onReceivedHttpError(WebView.this, new Request(url),
                                new WebResourceResponse(mimeType, encoding, status, reason));
                    }
                    Matcher t = TITLE.matcher(body);
                    finish(id, url, t.find() ? t.group(1).trim() : url, url);
                }
            });
        } catch (final IOException e) {
            final int code = e instanceof UnknownHostException ? -2 : e instanceof SocketTimeoutException ? -8
                    : e instanceof ConnectException ? -6 : -1;
            post(id, new Runnable() {
                @Override
                public void run() {
                    webViewClient.onReceivedError(WebView.this, new Request(url), new Error(code, String.valueOf(e.getMessage())));
                    finish(id, url, url, url);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(int id, String url, String pageTitle, String titleFallback) {
        if (id != loadId) {
            return;
        }
        progress = 100;
        webChromeClient.onProgressChanged(this, progress);
        title = pageTitle == null ? titleFallback : pageTitle;
        webChromeClient.onReceivedTitle(this, title);
        webViewClient.onPageFinished(this, url);
    }

    /** Runs on the main thread unless a later load, or destroy, has replaced this one. */
    private void post(final int id, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (id == loadId) {
                    r.run();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void super_computeScroll() { super.computeScroll(); }
    public void super_onScrollChanged(int l, int t, int oldl, int oldt) { super.onScrollChanged(l, t, oldl, oldt); }
    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                      int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    public boolean super_onTouchEvent(MotionEvent event) { return super.onTouchEvent(event); }
    public boolean super_onInterceptTouchEvent(MotionEvent event) { return super.onInterceptTouchEvent(event); }
    public boolean super_dispatchTouchEvent(MotionEvent event) { return super.dispatchTouchEvent(event); }
    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) { super.onOverScrolled(scrollX, scrollY, clampedX, clampedY); }

    /** Touches go through the app's callback client when it set one, as the X5 view routes them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return callbackClient != null ? callbackClient.dispatchTouchEvent(event, this) : super.dispatchTouchEvent(event);
    }

    private static final class Request implements WebResourceRequest {
        private final String url;

        Request(String url) { this.url = url; }

        @Override public Uri getUrl() { return Uri.parse(url); }
        @Override public boolean isForMainFrame() { return true; }
        @Override public String getMethod() { return "GET"; }
    }

    private static final class Error extends WebResourceError {
        private final int code;
        private final String description;

        Error(int code, String description) {
            this.code = code;
            this.description = description;
        }

        @Override public int getErrorCode() { return code; }
        @Override public CharSequence getDescription() { return description; }
    }
}
