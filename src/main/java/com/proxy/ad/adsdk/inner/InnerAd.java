package com.proxy.ad.adsdk.inner;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.proxy.ad.adsdk.AdAssert;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.adsdk.video.VideoController;

/**
 * One loaded ad from an ad network, as the SDK sees it: state, metadata, view wiring and event
 * reporting.
 */
public interface InnerAd {
    /**
     * @return whether the ad is ready
     */
    boolean isReady();

    /**
     * @return ad expired flag
     */
    boolean isExpired();

    /**
     * Show the ad.
     */
    boolean show();

    /**
     * Get the Ad assert.
     */
    AdAssert adAssert();

    /**
     * Destroy the Ad.
     */
    void destroy();
    /**
     * A second form of destroy; what force changes is left to each implementation.
     */
    void destroy(boolean force);

    /**
     * <p>Getter of Ad id</p>
     */
    String adId();

    /**
     * <p>Getter of Ad type</p>
     */
    int adType();

    /**
     * <p>Getter of ADN name</p>
     */
    String adnName();

    /**
     * <p>Getter of Ad slot</p>
     */
    String adnSlot();

    /**
     * Click and impression state kept by the ad itself, set through triggerImpression and reported
     * clicks.
     */
    boolean isClicked();

    boolean isImpressed();

    void triggerImpression();

    void setAdProxyListener(InnerAdListener listener);

    /**
     * Takes the same three values an ElementClickListener receives; element and size may be null.
     */
    void recordClickEvent(Point point, ClickElement clickElement, ViewSize viewSize);

    int adCreativeType();

    View adView();

    /**
     * Returns the video controller of the ad.
     */
    VideoController getVideoController();

    /**
     * Register views to the ad.
     *
     * @param nativeAdView      The ViewGroup that includes the ad assets
     * @param mediaView         The media view
     * @param iconView          The ad icon view
     * @param adOptionsView     The ad options view
     * @param clickableViews    The views that are clickable
     */
    void registerView(NativeAdView nativeAdView, MediaView mediaView, AdIconView iconView, AdOptionsView adOptionsView, View... clickableViews);

    ViewGroup getRealNativeAdView();

    /**
     * The passed options view and default icon are used to build or pick the view actually shown.
     */
    View getRealAdOptionsView(View adOptionsView, boolean isShowedIndependently, int defaultIcon);

    View getRealIconView();

    View getRealMediaView();

    /**
     * Share of the ad view currently visible, as a float.
     */
    float adViewVisiblePercent();

}
