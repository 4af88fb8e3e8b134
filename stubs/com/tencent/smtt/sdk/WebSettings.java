/*
 * Stand-in for the Tencent X5 web view SDK (TBS), a browser engine; the served SDK is that engine, which is not run here. Only the
 * members the app calls; see com.tencent.smtt.sdk.WebView for what the stand-in does.
 */
package com.tencent.smtt.sdk;

import android.os.Build;

/** Keeps the settings; the stand-in's loads send the user agent and nothing else reads them. */
public class WebSettings {
    public static final int LOAD_DEFAULT = -1;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private boolean javaScriptEnabled;
    private boolean loadsImagesAutomatically = true;
    private boolean allowFileAccess = true;
    private boolean builtInZoomControls;
    private boolean displayZoomControls = true;
    private boolean useWideViewPort;
    private LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private PluginState pluginState = PluginState.OFF;
    private int cacheMode = LOAD_DEFAULT;
    private String userAgentString = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    public boolean getJavaScriptEnabled() { return javaScriptEnabled; }
    public void setJavaScriptEnabled(boolean flag) { javaScriptEnabled = flag; }
    public boolean getLoadsImagesAutomatically() { return loadsImagesAutomatically; }
    public void setLoadsImagesAutomatically(boolean flag) { loadsImagesAutomatically = flag; }
    public boolean getAllowFileAccess() { return allowFileAccess; }
    public void setAllowFileAccess(boolean allow) { allowFileAccess = allow; }
    public boolean getBuiltInZoomControls() { return builtInZoomControls; }
    public void setBuiltInZoomControls(boolean enabled) { builtInZoomControls = enabled; }
    public boolean getDisplayZoomControls() { return displayZoomControls; }
    public void setDisplayZoomControls(boolean enabled) { displayZoomControls = enabled; }
    public boolean getUseWideViewPort() { return useWideViewPort; }
    public void setUseWideViewPort(boolean use) { useWideViewPort = use; }
    public LayoutAlgorithm getLayoutAlgorithm() { return layoutAlgorithm; }
    public void setLayoutAlgorithm(LayoutAlgorithm l) { layoutAlgorithm = l; }
    public PluginState getPluginState() { return pluginState; }
    public void setPluginState(PluginState state) { pluginState = state; }
    public String getUserAgentString() { return userAgentString; }
    public void setUserAgentString(String ua) { userAgentString = ua; }
    public int getCacheMode() { return cacheMode; }
    public void setCacheMode(int mode) { cacheMode = mode; }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { }
    public void setSupportZoom(boolean support) { }
    public void setSupportMultipleWindows(boolean support) { }
    public void setLoadWithOverviewMode(boolean overview) { }
    public void setGeolocationEnabled(boolean flag) { }
    public void setRenderPriority(RenderPriority priority) { }
    public void setGeolocationDatabasePath(String databasePath) { }
    public void setAppCacheEnabled(boolean flag) { }
    public void setDatabaseEnabled(boolean flag) { }
    public void setDomStorageEnabled(boolean flag) { }
    public void setAppCacheMaxSize(long appCacheMaxSize) { }
    public void setAppCachePath(String appCachePath) { }
    public void setDatabasePath(String databasePath) { }
}
