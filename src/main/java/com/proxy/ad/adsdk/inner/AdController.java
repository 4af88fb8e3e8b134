package com.proxy.ad.adsdk.inner;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;

/**
 * Runs the ad requests of the Ad objects.
 */
public interface AdController {
    /** Preloads an ad of the request into the cache; nobody is told the result. */
    void loadAd(Context context, AdRequest request);

    /** Loads an ad of the request and tells the listener. */
    void loadAdWithConfig(Context context, AdRequest request, AdLoadListener listener);

    /** Returns a ready ad of the request from the cache at once, or null. */
    InnerAd loadAdSync(AdLoadListener listener, AdRequest request);
}
