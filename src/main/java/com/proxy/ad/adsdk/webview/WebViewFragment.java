package com.proxy.ad.adsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.proxy.ad.adsdk.AdCallback;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.delgate.WebViewHeaderDelegator;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.bigoadsdk.R;
import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.URISyntaxException;
import java.util.List;

/**
 * onShown and onClosed override AdCallback hooks and double as the header's back and close
 * actions.
 */
public class WebViewFragment extends AdCallback implements View.OnClickListener {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Header and progress views are looked up by tag in onViewCreated and stay null when the
     * supplied layout lacks a view of the right type, which is why every use checks for null.
     */
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;
    /**
     * Host activity taken from getContext in onCreateView; launches use it as their context and
     * onClosed finishes it.
     */
    private Activity activity;

    /**
     * The bundle should carry the page address under "url"; without it onViewCreated loads
     * nothing.
     */
    public static WebViewFragment newInstance(Bundle args) {
        AppMethodBeat.i(26648);
        final WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        AppMethodBeat.o(26648);
        return fragment;
    }

    protected WebView webView;
    /**
     * Set by onClosed and onDestroy and never cleared; while it is set, shouldOverrideUrlLoading
     * returns true and so blocks every further navigation.
     */
    protected boolean closed = false;

    /**
     * An external launch takes priority: if handleUrl starts an app, the fragment is already
     * closing and the page is not loaded.
     */
    private void loadUrl(WebView view, String url) {
        AppMethodBeat.i(26652);
        if (!handleUrl(url)) {
            view.loadUrl(url);
        }
        AppMethodBeat.o(26652);
    }

    final class WebChromeCallback extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            AppMethodBeat.i(26641);
            super.onProgressChanged(view, newProgress);
            final String title = view.getTitle();
            // Only a non-empty title that differs from the shown text is written, so repeated
            // progress ticks leave the view alone.
            if (title != null && !title.isEmpty() && titleView != null && !titleView.getText().equals(title)) {
                titleView.setText(title);
            }
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
            AppMethodBeat.o(26641);
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AppMethodBeat.i(26642);
            result.confirm();
            AppMethodBeat.o(26642);
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AppMethodBeat.i(26643);
            result.confirm();
            AppMethodBeat.o(26643);
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            AppMethodBeat.i(26644);
            result.confirm();
            AppMethodBeat.o(26644);
            return true;
        }

    }

    @Override
    public final void onShown() {
        AppMethodBeat.i(26657);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClosed();
        }
        AppMethodBeat.o(26657);
    }

    /**
     * A successful launch closes the fragment, since the user has moved to the other app; an http
     * or https URI always gives false here.
     */
    public final boolean handleUri(final Uri uri) {
        AppMethodBeat.i(26653);
        boolean result = UriLauncher.tryLaunch(uri, activity);
        if (result) {
            onClosed();
        }
        AppMethodBeat.o(26653);
        return result;
    }

    public final boolean handleUrl(String url) {
        AppMethodBeat.i(26654);
        final boolean b = handleUri(Uri.parse(url));
        AppMethodBeat.o(26654);
        return b;
    }

    @Override
    public final void onClosed() {
        AppMethodBeat.i(26658);
        closed = true;
        activity.finish();
        AppMethodBeat.o(26658);
    }

    protected final class WebPageClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppMethodBeat.i(26645);
            if (closed) {
                AppMethodBeat.o(26645);
                return true;
            }
            if (url.startsWith("market")) {
                try {
                    UriLauncher.tryLaunch(Uri.parse(url), activity);
                } catch (Exception e) {
                    AdLog.error(TAG, String.valueOf(e));
                    AppMethodBeat.o(26645);
                    return true;
                }
                onClosed();
                AppMethodBeat.o(26645);
                return true;
            }

            if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (url.contains("component=") && url.contains("SEL;")) {
                        // The component name is parsed but not used.
                        final int pos = url.indexOf("component=") + 10;
                        String[] comp = url.substring(pos, url.indexOf(";", pos)).split("/");
                    }

                    // An intent whose data URI some app can view is launched directly and closes
                    // the screen.
                    final Uri data = intent.getData();
                    if (data != null) {
                        if (handleUri(data)) {
                            AppMethodBeat.o(26645);
                            return true;
                        }
                    }

                    // Only let browsable activities handle the intent, without an explicit target.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // With component and selector cleared, resolution rests on the action, data
                    // and categories, so the query and the start below can pick any matching
                    // browsable activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    final List<ResolveInfo> candidates = activity.getPackageManager().queryIntentActivities(intent, 0);
                    if (candidates.size() <= 0) {
                        AdLog.warn(TAG, "queryIntentActivities: null");
                    } else {
                        // Request code -1 means no result is expected; the fragment closes right
                        // after the start.
                        activity.startActivityIfNeeded(intent, -1);
                        onClosed();
                        AppMethodBeat.o(26645);
                        return true;
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URL only logs, then falls through to the return false
                    // below, as does an intent that no activity resolves.
                    AdLog.error(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                }
            } else if (handleUrl(url)) {
                AppMethodBeat.o(26645);
                return true;
            }

            if (!url.startsWith("http")) {
                AppMethodBeat.o(26645);
                return false;
            }

            loadUrl(view, url);
            AppMethodBeat.o(26645);
            return true;
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            AppMethodBeat.i(26647);
            super.onPageStarted(view, url, favicon);
            AdLog.info(TAG, "onPageStarted " + url);
            if (progressBar != null) {
                // setListener(null) drops any listener left on the bar's animator; the bar fades
                // in over 100 ms and restarts from zero for each page.
                progressBar.animate().alpha(1.f).setDuration(100).setListener(null);
                progressBar.setProgress(0);
            }
            AppMethodBeat.o(26647);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            AppMethodBeat.i(26646);
            AdLog.info(TAG, "onPageFinished");
            super.onPageFinished(view, url);
            if (progressBar != null) {
                // Hidden by alpha rather than by visibility, so onPageStarted can fade it back in.
                progressBar.setAlpha(0.f);
            }
            // The close button is shown only once there is history to go back through.
            if (null != closeButton) {
                if (webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
            AppMethodBeat.o(26646);
        }
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(26651);
        // Header buttons are matched by string tag against the same resources used to find them in
        // onViewCreated; views without a String tag are ignored.
        Object tag = v.getTag();
        if (!(tag instanceof String)) {
            AppMethodBeat.o(26651);
            return;
        }
        if (tag.equals(getString(R.string.bigo_ad_tag_close))) {
            onClosed();
            AppMethodBeat.o(26651);
            return;
        }
        if (tag.equals(getString(R.string.bigo_ad_tag_back))) {
            onShown();
        }
        AppMethodBeat.o(26651);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(26649);
        // Assumes the fragment's context is an Activity; the cast fails for any other context.
        activity = (Activity) getContext();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bigo_ad_fragment_webview, null);
        AppMethodBeat.o(26649);
        return view;
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(26659);
        super.onDestroy();
        closed = true;
        if (webView != null) {
            // Clients are detached first so that no callback reaches this fragment during
            // teardown; the WebView is then removed from its parent, which must be a ViewGroup,
            // before destroy.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        AppMethodBeat.o(26659);
    }

    @Override
    public void onPause() {
        AppMethodBeat.i(26656);
        super.onPause();
        // Relies on onViewCreated having set webView; after onDestroy the field is null.
        webView.onPause();
        AppMethodBeat.o(26656);
    }

    @Override
    public void onResume() {
        AppMethodBeat.i(26655);
        super.onResume();
        webView.onResume();
        AppMethodBeat.o(26655);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppMethodBeat.i(26650);
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.container);

        View headerView = null;
        View progressBarView = null;
        // A delegator configured in AdConfig may supply custom header and progress views; a null
        // from it, or no delegator at all, falls back to the bundled layouts.
        WebViewHeaderDelegator delegator =
                AdConfig.getInstance().initParam.getWebViewHeaderDelegator();
        if (delegator != null) {
            headerView = delegator.onCreateWebViewHeaderView(getLayoutInflater());
            progressBarView = delegator.onCreateProgressbarView(getLayoutInflater());
        }
        if (null == headerView) {
            headerView = getLayoutInflater().inflate(R.layout.bigo_ad_view_header, null);
        }
        if (null == progressBarView) {
            progressBarView = getLayoutInflater().inflate(R.layout.bigo_ad_view_progressbar, null);
        }

        // Custom views take part by carrying the same tag strings; a tagged view of another type
        // is ignored and its field stays null.
        View title = headerView.findViewWithTag(getString(R.string.bigo_ad_tag_title));
        View close = headerView.findViewWithTag(getString(R.string.bigo_ad_tag_close));
        View back = headerView.findViewWithTag(getString(R.string.bigo_ad_tag_back));
        if (title instanceof TextView) {
            titleView = (TextView) title;
        }
        if (close instanceof ImageView) {
            closeButton = (ImageView) close;
            closeButton.setOnClickListener(this);
        }
        if (back instanceof ImageView) {
            backButton = (ImageView) back;
            backButton.setOnClickListener(this);
        }
        // Index 0 puts the header above the container's other children.
        container.addView(headerView, 0);

        View progressBar = progressBarView.findViewWithTag(getString(R.string.bigo_ad_tag_progressbar));
        if (progressBar instanceof ProgressBar) {
            this.progressBar = (ProgressBar) progressBar;
        }
        FrameLayout webViewContainter = view.findViewById(R.id.webview_container);
        // Added after the WebView in the FrameLayout, so the progress bar draws over the page.
        webViewContainter.addView(progressBarView);

        webView = view.findViewById(R.id.webview_view);
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeCallback());
        // Pages are fetched without the cache, with JavaScript and DOM storage turned on.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only in test mode, and only on API 19
            // or later, where the call exists.
            if (ApiHosts.testMode) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        final Bundle args = getArguments();
        final String url = args != null ? args.getString("url") : null;
        // A missing argument bundle or "url" key leaves the WebView empty.
        if (url != null) {
            loadUrl(webView, url);
        }
        AppMethodBeat.o(26650);
    }
}
