/*
 * Extends AdProxy for interstitial ads that appear in their own activity. When hooking is enabled,
 * the constructor registers a listener with ActivityTracker after a 1 ms posted delay. When an
 * activity the subclass recognizes is created, its window callback is wrapped so element clicks
 * reach recordClickEvent. If the proxy's own context activity is destroyed, the ad is marked not
 * cacheable and dropped from the cache. handleAdClosed unregisters the listener and reports how
 * long the ad was shown since its first impression.
 */
package com.proxy.ad.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.adsdk.report.EventParams;
import com.proxy.ad.adsdk.inner.ClickElement;
import com.proxy.ad.adsdk.inner.ElementClickListener;
import com.proxy.ad.adsdk.inner.ViewSize;
import com.proxy.ad.adsdk.inner.WindowCallbackWrapper;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.adsdk.activity.ActivityTracker;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.util.WeakHolder;

/**
 * This class represents an AdProxy that can set a hook on the interstitial activity's window callback to record clicked elements.
 */

public abstract class InterstitialAdProxy extends AdProxy {

    /**
     * Ensures the close event is reported only once.
     */
    private boolean mIsClose = false;
    /**
     * -1 means no impression yet; handleAdClosed reports a duration only after this is stamped.
     */
    private long mShowTime = -1;
    private boolean mIsContextDestroyed = false;

    /**
     * The listener reaches the proxy through WeakHolder.get(), and each callback returns early
     * when that is null.
     */
    private final InterstitialWindowListener mInterstitialAdProxyListener = new InterstitialWindowListener(this);
    private final boolean mHookWindowCallback;

    public InterstitialAdProxy(Context context, AdProxyConfig config) {
        this(context, config, true);
    }

    /**
     * With hookWindow false, no listener is registered, no clicks are recorded through the window
     * and isCacheable falls back to the base rule.
     */
    public InterstitialAdProxy(Context context, AdProxyConfig config, boolean hookWindow) {
        super(context, config);

        mHookWindowCallback = hookWindow;

        if (mHookWindowCallback) {
            final ActivityTracker tracker = ActivityTracker.getInstance();
            final InterstitialWindowListener listener = mInterstitialAdProxyListener;
            HandlerDispatcher.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    tracker.registerActivityListener(listener);
                }
            }, 1L);
        }
    }

    /**
     * Wraps only windows of activities the subclass accepts, replacing the window callback so
     * element clicks are passed to this proxy's listener.
     */
    private void hookWindowCallback(Activity activity) {
        if (activity == null  || !isInterstitialAdActivity(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setCallback(new WindowCallbackWrapper(window, mInterstitialAdProxyListener));
        }
    }

    protected abstract boolean isInterstitialAdActivity(Activity activity);

    @Override
    public View adView() {
        return null;
    }

    @Override
    public View getRealAdOptionsView(View container, boolean isCustomView, int suggestedPosition) {
        return null;
    }

    @Override
    public View getRealIconView() {
        return null;
    }

    @Override
    public View getRealMediaView() {
        return null;
    }

    @Override
    public ViewGroup getRealNativeAdView() {
        return null;
    }

    /**
     * Unregistering is posted, so it runs after this call returns. The close stat needs a prior
     * impression and is sent once; for example, shown at 5,000 ms and closed at 12,000 ms gives a
     * duration of 7,000. The ad listener is notified on every call.
     */
    @Override
    public final void handleAdClosed() {
        if (mHookWindowCallback) {
            final ActivityTracker tracker = ActivityTracker.getInstance();
            final InterstitialWindowListener listener = mInterstitialAdProxyListener;
            HandlerDispatcher.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    tracker.unregisterActivityListener(listener);
                }
            }, 1L);
        }
        if (!mIsClose && mShowTime > 0) { // avoid sending ads_sdk_int_close event multiple times
            mIsClose = true;
            long duration = SystemClock.elapsedRealtime() - mShowTime;
            EventParams params = new EventParams("ads_sdk_int_close");
            AdStats.addAdInfo(params, this);
            params.putLong("duration", duration);
            AdStats.report(params);
        }
        super.handleAdClosed();
    }

    @Override
    public final void handleAdImpression(boolean skipReport) {
        // Stamped on the first call only, matching super which acts once, so the close duration
        // counts from the first impression.
        if (mShowTime < 0) {
            mShowTime = SystemClock.elapsedRealtime();
        }
        super.handleAdImpression(skipReport);
    }

    @Override
    public boolean isCacheable() {
        // Do not cache the ad of which activity is destroyed
        return mHookWindowCallback ? !mIsContextDestroyed : super.isCacheable();
    }

    /**
     * No-op: interstitials provide no views to register, matching the view getters above that all
     * return null.
     */
    @Override
    public void registerView(NativeAdView container, MediaView mediaView, AdIconView iconView, AdOptionsView optionsView, View... clickableViews) {
    }

    /**
     * Serves both as the ActivityTracker listener and as the click sink for the wrapped window
     * callback.
     */
    static final class InterstitialWindowListener extends WeakHolder<InterstitialAdProxy> implements ActivityTracker.ActivityListener, ElementClickListener {

        InterstitialWindowListener(InterstitialAdProxy adProxy) {
            super(adProxy);
        }

        /**
         * Hooks the window callback of the activity if it is an interstitial ad activity.
         *
         * @param activity activity.
         */
        @Override
        public void onActivityCreated(Activity activity) {
            InterstitialAdProxy adProxy = get();
            if (adProxy == null) {
                return;
            }
            adProxy.hookWindowCallback(activity);
        }

        /**
         * Marks the context destroyed and drops the ad from the cache when
         * the activity of the ad is destroyed.
         *
         * @param activity activity.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            final InterstitialAdProxy adProxy = get();
            if (adProxy == null) {
                return;
            }
            // Compares by reference, so only the activity that is this proxy's own context counts.
            if (adProxy.mContext != activity) {
                return;
            }

            adProxy.mIsContextDestroyed = true;

            if (adProxy.isDestroyed()) { // ad has been destroyed, do no more and return immediately
                return;
            }

            // Marking the context destroyed makes isCacheable return false. The cache drop is
            // posted and uses the slot read at this point.
            if (adProxy.mConfig != null) {
                final String slot = adProxy.mConfig.slot;
                final AdCacheManager cacheManager = AdCacheManager.Holder.instance;
                HandlerDispatcher.post(3, new Runnable() {
                    @Override
                    public void run() {
                        cacheManager.dropAd(slot, adProxy);
                    }
                });
            }
        }

        /**
         * Records click element.
         *
         * @param element Element that is clicked.
         * @param point   Click point.
         * @param adSize  Ad size.
         */
        @Override
        public void onElementClicked(ClickElement element, Point point, ViewSize adSize) {
            // Stores the clicked element, point and size for the next click report.
            InterstitialAdProxy adProxy = get();
            if (adProxy == null) {
                return;
            }
            adProxy.recordClickEvent(point, element, adSize);
        }
    }
}
