/*
 * Wraps a loaded ad proxy (InnerAd) behind one public API for all ad formats. Loading goes either
 * through AdRequestLoader, with the result arriving in onAdLoaded, or through loadWithProxy for
 * the synchronous and pool paths. Both store the proxy, and only when its type is one of
 * getSupportAdTypes do they create adInner and register this object as the proxy's listener. The
 * proxy's callbacks are then forwarded to the app's AdListener. scheduleImpressionCheck starts a
 * runnable that reposts itself every 500 ms, measuring the view set by adView() or registerView()
 * until the visibility and time rules allow triggerImpression. clickView is shared by impression
 * polling and click forwarding, so destroy and recycle cancel the poll and detach its click
 * callback.
 */
package com.proxy.ad.adsdk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.inner.AdController;
import com.proxy.ad.adsdk.inner.AdControllerProvider;
import com.proxy.ad.adsdk.inner.AdInner;
import com.proxy.ad.adsdk.inner.AdLoadListener;
import com.proxy.ad.adsdk.inner.AdRequestLoader;
import com.proxy.ad.adsdk.inner.ClickElement;
import com.proxy.ad.adsdk.inner.ClickPointView;
import com.proxy.ad.adsdk.inner.ElementClickListener;
import com.proxy.ad.adsdk.inner.InnerAd;
import com.proxy.ad.adsdk.inner.InnerAdListener;
import com.proxy.ad.adsdk.inner.ViewSize;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.adsdk.video.VideoController;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.utils.AdImpressionTracker;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * The base class providing common functionalities and methods used to implement all ad types.
 */
public abstract class Ad implements AdLoadListener, InnerAdListener, ElementClickListener {

    /**
     * Checks whether the ad view is visible to the user and, once the visibility and timing
     * constraints are met, triggers the impression event; otherwise it posts itself again.
     */
    private Runnable impressionChecker = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(26419);
            Context context = Ad.this.context;
            View adView = Ad.this.clickView;
            // A view counts as visible only if every test passes in order: it exists and is
            // attached, its window and the view itself are VISIBLE, it has a positive measured
            // size, alpha is at least 0.9, it fits the screen width, and it is not fully above the
            // top or below the bottom.
            boolean isAdViewVisibleToUser = false;

            if (adView == null) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "view is null");
                }
            } else if (adView.getParent() == null) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "view has no parent");
                }
            } else if (adView.getWindowVisibility() != View.VISIBLE) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "adView window is not set to VISIBLE.");
                }
            } else if (adView.getVisibility() != View.VISIBLE) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "adView is not set to VISIBLE.");
                }
            } else if (adView.getMeasuredHeight() <= 0 || adView.getMeasuredWidth() <= 0) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "adView has invisible dimensions (w=" + adView.getMeasuredWidth() + ", h=" + adView.getMeasuredHeight());
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && adView.getAlpha() < 0.9f) {
                if (ApiHosts.testMode) {
                    AdLog.debug("ImpressionChecker", "adView is too transparent.");
                }
            } else {
                int adHeight = adView.getHeight();
                int adWidth = adView.getWidth();
                int[] locationOnScreen = new int[2];
                adView.getLocationOnScreen(locationOnScreen);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The width test allows one pixel of overflow. On a 1080-pixel-wide screen, an ad
                // at x=0 that is 1081 wide passes because 1081 > 1081 is false, while any ad at
                // x=-1 fails.
                if (locationOnScreen[0] < 0 || locationOnScreen[0] + adWidth > dm.widthPixels + 1) {
                    if (ApiHosts.testMode) {
                        AdLog.debug("ImpressionChecker", "adView is not fully on screen horizontally.");
                    }
                } else if (locationOnScreen[1] < 0 && Math.abs(locationOnScreen[1]) > adHeight) {
                    if (ApiHosts.testMode) {
                        AdLog.debug("ImpressionChecker", "adView is not visible from the top.");
                    }
                } else if (locationOnScreen[1] > dm.heightPixels) {
                    if (ApiHosts.testMode) {
                        AdLog.debug("ImpressionChecker", "adView is not visible from the bottom.");
                    }
                } else {
                    isAdViewVisibleToUser = true;
                }
            }

            // Polls again when the view is not visible or has no visible rectangle on screen. The
            // exception is a full-screen type that is already impressed, which skips the
            // visibility requirement and goes straight to the timing checks.
            if ((!isAdViewVisibleToUser || !Ad.this.clickView.getGlobalVisibleRect(new Rect()))
                    && (!Ad.this.isImpressed() || !AdConsts.isFullScreenAdType(Ad.this.adType()))) {
                HandlerDispatcher.postDelayed(2, Ad.this.impressionChecker, 500);
            } else {
                // impressionTime is set on the first visible poll only, so the show-time rules
                // measure time since first visibility. For example, first visible at 10000 ms and
                // polled at 11000 ms gives 1000 ms elapsed.
                if (!Ad.this.impressionRecorded) {
                    Ad.this.impressionTime = System.currentTimeMillis();
                    Ad.this.impressionRecorded = true;
                }
                // Fires when the percent and time rules in isViewImpressed pass. Full-screen types
                // can also fire on elapsed time alone; anything else keeps polling.
                if (isViewImpressed(Ad.this,
                        Ad.this.clickView, Ad.this.adType(), Ad.this.adViewVisiablePercent())) {
                    Ad.this.proxy.triggerImpression();
                } else if (AdConsts.isFullScreenAdType(Ad.this.adType()) && Ad.this.isShowTimeReached(Ad.this.adType()) && Ad.this.proxy != null) {
                    Ad.this.proxy.triggerImpression();
                }else {
                    HandlerDispatcher.postDelayed(2, Ad.this.impressionChecker, 500);
                }
            }
            AppMethodBeat.o(26419);
        }
    };
    /**
     * Almost every public getter delegates to this loaded ad. While it is null they return 0, an
     * empty string, null or false, except isExpired, which returns true.
     */
    protected InnerAd proxy;
    /**
     * Created alongside proxy only when the proxy's type is in getSupportAdTypes.
     */
    protected AdInner adInner;
    protected Context context;
    protected AdController controller;
    /**
     * The view last handed out by adView() or passed to registerView(). Impression polling
     * measures it, and clearClickCallback detaches its click callback.
     */
    private View clickView;
    private AdListener listener;
    /**
     * Guards impressionTime so it is set once per instance; nothing in this class clears it
     * afterwards.
     */
    private boolean impressionRecorded = false;
    private long impressionTime;

    public Ad(Context context) {
        this.context = context;
        // Without a configured controller, every load path does nothing: loadAd and preload return
        // silently, and loadAdSync and obtain return false.
        AdControllerProvider settings = AdConfig.getInstance().settings;
        this.controller = settings != null ? settings.getAdController() : null;
    }

    /**
     * Lets loadWithProxy share its type check and listener wiring between the synchronous load and
     * the pool-backed obtain. create receives the supported types and returns null when no ad is
     * available.
     */
    interface ProxyFactory {
        InnerAd create(int[] adTypes);
    }

    /**
     * Asynchronous path: this object is handed to AdRequestLoader, and the outcome reaches the app
     * through the onAdLoaded or onAdError forwarding below.
     */
    private void loadAdInternal(AdRequest request, boolean isPreload) {
        if (this.controller == null) {
            return;
        }

        // The caller's request is changed in place to carry this subclass's supported types before
        // loading.
        request.setSupportAdTypes(getSupportAdTypes());
        AdRequestLoader adRequestLoader = new AdRequestLoader(this.context, this, this.controller);
        adRequestLoader.load(request, isPreload);
    }

    /**
     * destroyProxy is false when recycle hands the proxy to the pool, so the pooled ad is not
     * destroyed. In either case the app listener is dropped, the queued impression poll is removed
     * and clickView's element click callback is cleared.
     */
    private void destroyInternal(boolean destroyProxy) {
        if (destroyProxy && this.proxy != null) {
            this.proxy.destroy(true);
        }

        this.listener = null;
        HandlerDispatcher.removeTask(this.impressionChecker);
        clearClickCallback();
    }

    protected abstract int[] getSupportAdTypes();

    /**
     * Get type of ad creative
     */
    public int adCreativeType() {
        return this.proxy != null ? this.proxy.adCreativeType() : 0;
    }

    /**
     * Get internal Id, handy to debug
     */
    public String adId() {
        return this.proxy != null ? this.proxy.adId() : "";
    }

    /**
     * Get the type of ad
     */
    public int adType() {
        return this.proxy != null ? this.proxy.adType() : 0;
    }

    /**
     * Return the view on which impression checking is based.
     *
     * @return The view wrapping the ad content for the ad types that provide one.
     * Null otherwise.
     */
    public View adView() {
        // Only display and express types get a wrapper view. Each call detaches the old callback,
        // removes the proxy's content from its current parent (an Android view can have only one
        // parent) and wraps it in a new ClickPointView that reports element clicks here. If the
        // proxy has no content, clickView becomes null and null is returned.
        if (this.proxy != null &&
                (this.proxy.adType() == AdConsts.AD_TYPE_DISPLAY || this.proxy.adType() == AdConsts.AD_TYPE_EXPRESS_NATIVE ||
                        this.proxy.adType() == AdConsts.AD_TYPE_EXPRESS_VERTICAL)) {
            clearClickCallback();
            View content = this.proxy.adView();
            ClickPointView clickPointView = null;
            if (content != null) {
                AdImpressionTracker.removeFromParent(content);

                clickPointView = new ClickPointView(this.context);
                clickPointView.setElementClickCallback(this);
                clickPointView.addView(content);
            }

            this.clickView = clickPointView;
            return this.clickView;
        }

        return null;
    }

    /**
     * Return the eligible minimum percent such that the ad can be counted for impression
     */
    public float adViewVisiablePercent() {
        return this.proxy != null ? this.proxy.adViewVisiblePercent() : 0;
    }

    /**
     * The name of the ad network
     */
    public String adnName() {
        return this.proxy != null ? this.proxy.adnName() : "";
    }

    /**
     * Destroys the ad.
     * <p>
     * You should call this method when the ad is not needed, so that the used memory can be reclaimed.
     */
    public void destroy() {
        destroyInternal(true);
    }

    /**
     * Get the AdAssert, which contains assets data of loaded Ad.
     *
     * @return AdAssert if ad is loaded successfully.
     */
    public AdAssert getAdAssert() {
        return this.proxy != null ? this.proxy.adAssert() : null;
    }

    public AdInner getAdInner() {
        return this.adInner;
    }

    /**
     * To customize video-related controls if ad type manages a video ad
     */
    public VideoController getVideoController() {
        return this.proxy != null ? this.proxy.getVideoController() : null;
    }

    /**
     * To check if ad has been clicked.
     */
    public boolean isClicked() {
        return this.proxy != null && this.proxy.isClicked();
    }

    /**
     * Returns if the loaded ad maintained by the ad proxy has expired.
     */
    public boolean isExpired() {
        return this.proxy == null || this.proxy.isExpired();
    }

    /**
     * To check if ad has been impressed.
     */
    public boolean isImpressed() {
        return this.proxy != null && this.proxy.isImpressed();
    }

    /**
     * Returns if the loaded ad maintained by ad proxy ready for showing.
     */
    public boolean isReady() {
        return this.proxy != null && this.proxy.isReady();
    }

    /**
     * Loads an ad.
     * <p>
     * When load is done, {@link AdListener} invocation should follow
     */
    public void loadAd(AdRequest request) {
        loadAdInternal(request, false);
    }

    /**
     * Request an ad synchronously and return the result immediately.
     * It works on the same thread calling it.
     */
    public boolean loadAdSync(final AdRequest request) {
        // Both synchronous paths reuse loadWithProxy. The loader is built only to reach its
        // controller and listener, and the load runs on the calling thread.
        return loadWithProxy(new ProxyFactory() {
            @Override
            public InnerAd create(int[] adTypes) {
                request.setSupportAdTypes(adTypes);
                AdRequestLoader adRequestLoader = new AdRequestLoader(Ad.this.context, Ad.this,
                        Ad.this.controller);
                return adRequestLoader.controller.loadAdSync(adRequestLoader.listener, request);
            }
        });
    }

    /**
     * Obtains an ad from the pool, or loads one synchronously and stores it in the pool.
     * This method is for advanced use case.
     */
    public boolean obtain(final AdRequest request, final Object extra) {
        return loadWithProxy(new ProxyFactory() {
            @Override
            public InnerAd create(int[] adTypes) {
                String slotId = request.getSlot();
                String sceneId = request.getScene();
                // A request without a slot yields null, so obtain returns false.
                if (slotId == null) {
                    return null;
                }

                // The pool is searched with the normalized scene. An expired pooled ad is
                // destroyed and replaced by a fresh synchronous load, which is saved to the pool
                // before being returned.
                InnerAd proxy = AdPool.getInstance().obtainAd(AdPool.normalizeScene(sceneId), slotId, extra);

                if (proxy != null) {
                    if (!proxy.isExpired()) {
                        return proxy;
                    }

                    proxy.destroy();
                    AdLog.verbose("AdPool", "Ad proxy is expired, destroy it");
                }

                request.setSupportAdTypes(adTypes);
                AdRequestLoader adRequestLoader = new AdRequestLoader(Ad.this.context, Ad.this,
                        Ad.this.controller);
                proxy = adRequestLoader.controller.loadAdSync(adRequestLoader.listener, request);

                if (proxy != null) {
                    AdPool.getInstance().saveAd(sceneId, slotId, extra, proxy);
                }
                return proxy;
            }
        });
    }

    @Override
    public void onAdClicked(InnerAd ad) {
        if (this.listener != null) {
            this.listener.onAdClicked(this);
        }
    }

    @Override
    public void onAdClosed(InnerAd ad) {
        if (this.listener != null) {
            this.listener.onAdClosed(this);
        }

    }

    @Override
    public void onAdError(AdError adError) {
        if (this.listener != null) {
            this.listener.onAdError(this, adError);
        }
    }

    @Override
    public void onAdImpression(InnerAd ad) {
        if (this.listener != null) {
            this.listener.onAdImpression(this);
        }

    }

    @Override
    public void onAdLoaded(InnerAd ad) {
        // Any non-null ad replaces proxy, but the AdInner, the proxy listener and the app's
        // onAdLoaded happen only when its type is supported. A null or unsupported ad is reported
        // to the app as an ad-type error.
        boolean typeMatches = false;
        if (ad != null) {
            this.proxy = ad;
            int[] typeArr = getSupportAdTypes();
            for (int i = 0; i < typeArr.length; i++) {
                if (this.proxy.adType() == typeArr[i]) {
                    this.adInner = new AdInner(this.context, this.proxy);
                    this.proxy.setAdProxyListener(this);
                    typeMatches = true;
                    break;
                }
            }
        }
        if (typeMatches) {
            if (this.listener != null) {
                this.listener.onAdLoaded(this);
                // Impression polling starts here only when an app listener was set before the load
                // finished.
                scheduleImpressionCheck();
            }
        } else if (this.listener != null) {
            this.listener.onAdError(this, new AdError(AdError.ERROR_CODE_AD_TYPE_ERROR, 10044, "return ad to App occurs type error"));
        }

    }

    @Override
    public void onAdRewarded(InnerAd ad, Object item) {
        // Reward callbacks reach only listeners that implement RewardAdListener; any other
        // listener does not receive them.
        if (this.listener != null && this.listener instanceof RewardAdListener) {
            ((RewardAdListener) this.listener).onAdRewarded(this, item);
        }
    }

    @Override
    public void onElementClicked(ClickElement elem, Point point, ViewSize viewSize) {
        // Element clicks from the NativeAdView or ClickPointView are forwarded with their position
        // and view size, so the proxy can record the click event.
        if (this.proxy != null) {
            this.proxy.recordClickEvent(point, elem, viewSize);
        }
    }

    /**
     * Load ad to cache.
     * When load is done, {@link AdListener}
     * invocation should follow.
     */
    public void preload(AdRequest request) {
        loadAdInternal(request, true);
    }

    /**
     * Return the ad to the internal cache pool; the ad is destroyed if it cannot be recycled.
     *
     * @return Return true if ad can be recycled, false otherwise.
     */
    public boolean recycle() {
        // First detaches this wrapper without destroying the proxy. If the pool refused the proxy,
        // destroy() then runs, which destroys the proxy and repeats the detach steps.
        boolean b = false;
        if (this.proxy != null) {
            b = AdPool.getInstance().recycleAd(this.proxy);
        }
        destroyInternal(false);
        if (!b) {
            destroy();
        }
        return b;
    }

    public void registerView(NativeAdView adRoot, MediaView mediaView, AdIconView adIconView, AdOptionsView optionsView, View... clicks) {
        // Only native types accept registration. adRoot becomes both the view measured for
        // impressions and the source of element clicks, and all the views are passed on to the
        // proxy.
        if (this.proxy != null && AdConsts.isNative(this.proxy.adType())) {
            if (adRoot != null) {
                adRoot.setElementClickCallback(this);
            }

            this.clickView = adRoot;
            this.proxy.registerView(adRoot, mediaView, adIconView, optionsView, clicks);
        }
    }

    /**
     * Set what you want to happen when an ad is loaded, clicked, closed, or triggered impression, etc.
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Make the ad show on the screen.
     * <p>
     * Usually you should call isReady() before show the ad.
     *
     * @return true if (proxy != null && proxy.show()) set
     */
    public boolean show() {
        // Only interstitial and reward video proxies can be shown this way; any other type returns
        // false without calling the proxy.
        if (this.proxy != null && (this.proxy.adType() == AdConsts.AD_TYPE_INTERSTITIAL ||
                this.proxy.adType() == AdConsts.AD_TYPE_REWARD_VIDEO)) {
            return this.proxy.show();
        }
        return false;
    }

    /**
     * Clean all ad related data in the internal cache pool for global ad controller.
     */
    public static void clean() {
        AdPool.getInstance().releaseScene(null);
    }

    /**
     * Clean all ad related data in the internal cache pool for global ad controller with scene ID.
     *
     * @param sceneId The scene id you want to clean
     */
    public static void clean(String sceneId) {
        AdPool.getInstance().releaseScene(sceneId);
    }

    protected final void scheduleImpressionCheck() {
        // Covers display, native and full-screen types. Any queued checker is removed before
        // posting, so repeated calls do not start parallel poll chains.
        if (this.proxy.adType() == AdConsts.AD_TYPE_DISPLAY
                || AdConsts.isNative(this.proxy.adType())
                || AdConsts.isFullScreenAdType(this.proxy.adType())) {
            HandlerDispatcher.removeTask(this.impressionChecker);
            HandlerDispatcher.post(2, this.impressionChecker);
        }
    }

    /**
     * Returns true only if the factory's ad has a supported type and is ready. proxy keeps
     * whatever the factory returned even when false is returned, and a supported but unready ad
     * gets its listeners wired without starting impression polling.
     */
    private boolean loadWithProxy(ProxyFactory factory) {
        if (this.controller == null) {
            return false;
        }

        int[] supportedTypes = getSupportAdTypes();
        this.proxy = factory.create(supportedTypes);

        if (this.proxy != null) {
            for (int supportedType : supportedTypes) {
                if (this.proxy.adType() == supportedType) {
                    this.adInner = new AdInner(this.context, this.proxy);
                    this.proxy.setAdProxyListener(this);

                    if (isReady()) {
                        scheduleImpressionCheck();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Repeats the basic visibility tests, then combines the proxy's configured minimum percent
     * with the time rule for the ad type. For native, vertical video and open-screen ads, a video
     * creative needs a percent above fifty, a view larger than AD_IMAGE_PIXEL needs above thirty,
     * and a smaller one above fifty. Display uses only the size rule, interstitial and reward
     * video need only time, and other types never count.
     */
    private static boolean isViewImpressed(Ad ad, View view, int adType, float minPercent) {
        if (view == null || view.getParent() == null || view.getWindowVisibility() != View.VISIBLE ||
                view.getVisibility() != View.VISIBLE ||
                view.getMeasuredHeight() <= 0 || view.getMeasuredWidth() <= 0 ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && view.getAlpha() < 0.9f)) {
            return false;
        }

        // Area uses the laid-out size, so a 300 x 250 view gives 75000, which is compared with
        // AD_IMAGE_PIXEL to choose the lower threshold.
        int adViewSize = view.getHeight() * view.getWidth();

        switch (adType) {
            case AdConsts.AD_TYPE_NATIVE:
            case AdConsts.AD_TYPE_VERTICAL_VIDEO:
            case AdConsts.AD_TYPE_OPEN_SCREEN:

                if (ad.adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO) {
                    return minPercent > AdConsts.IMPRESSION_PERCENT_FIFTY && ad.isShowTimeReached(adType);
                }

                if (adViewSize > AdConsts.AD_IMAGE_PIXEL) {
                    return minPercent > AdConsts.IMPRESSION_PERCENT_THIRTY && ad.isShowTimeReached(adType);
                }

                return minPercent > AdConsts.IMPRESSION_PERCENT_FIFTY && ad.isShowTimeReached(adType);

            case AdConsts.AD_TYPE_DISPLAY:
                if (adViewSize > AdConsts.AD_IMAGE_PIXEL) {
                    return minPercent > AdConsts.IMPRESSION_PERCENT_THIRTY && ad.isShowTimeReached(adType);
                } else {
                    return minPercent > AdConsts.IMPRESSION_PERCENT_FIFTY && ad.isShowTimeReached(adType);
                }

            case AdConsts.AD_TYPE_INTERSTITIAL:
            case AdConsts.AD_TYPE_REWARD_VIDEO:
                return ad.isShowTimeReached(adType);
            default:
                return false;
        }
    }

    /**
     * Compares the time elapsed since impressionTime with the type's minimum. Video creatives in
     * native-style types and reward video need at least IMPRESSION_DURATION_TWO_SECOND; other
     * native-style, display and interstitial ads need IMPRESSION_DURATION_SECOND; other types
     * never pass. With impressionTime at 10000 and now at 10800, 800 ms has elapsed.
     */
    private boolean isShowTimeReached(int adType) {
        long currentTime = System.currentTimeMillis();
        switch (adType) {
            case AdConsts.AD_TYPE_NATIVE:
            case AdConsts.AD_TYPE_VERTICAL_VIDEO:
            case AdConsts.AD_TYPE_OPEN_SCREEN:

                if (adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO) {
                    AdLog.info("ads_adn_show_self", "time minus value is " + (currentTime - this.impressionTime));
                    return (currentTime - this.impressionTime >= AdConsts.IMPRESSION_DURATION_TWO_SECOND);
                } else {
                    AdLog.info("ads_adn_show_self", "time minus value is " + (currentTime - this.impressionTime));
                    return (currentTime - this.impressionTime >= AdConsts.IMPRESSION_DURATION_SECOND);
                }
            case AdConsts.AD_TYPE_DISPLAY:
            case AdConsts.AD_TYPE_INTERSTITIAL:
                AdLog.info("ads_adn_show_self", "time minus value is " + (currentTime - this.impressionTime));
                return (currentTime - this.impressionTime >= AdConsts.IMPRESSION_DURATION_SECOND);
            case AdConsts.AD_TYPE_REWARD_VIDEO:
                AdLog.info("ads_adn_show_self", "time minus value is " + (currentTime - this.impressionTime));
                return (currentTime - this.impressionTime >= AdConsts.IMPRESSION_DURATION_TWO_SECOND);
            default:
                return false;
        }
    }

    /**
     * Only the two view classes that accept an element click callback are reset; any other view is
     * left unchanged.
     */
    private void clearClickCallback() {
        if (this.clickView != null) {
            if (this.clickView instanceof NativeAdView) {
                ((NativeAdView) this.clickView).setElementClickCallback(null);
            } else if (this.clickView instanceof ClickPointView) {
                ((ClickPointView) this.clickView).setElementClickCallback(null);
            }
        }
    }
}
