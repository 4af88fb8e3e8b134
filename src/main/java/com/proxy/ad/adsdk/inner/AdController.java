package com.proxy.ad.adsdk.inner;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;

/**
 * Runs the ad requests of the Ad objects.
 */
public interface AdController {
    /**
     * Returns a ready ad of the request from the cache; without one, preloads one into the cache
     * and returns null. Nobody is told the result of the preload.
     */
    InnerAd loadAd(Context context, AdRequest request);

    /** Loads an ad of the request and tells the listener. */
    void loadAdWithConfig(Context context, AdRequest request, AdLoadListener listener);

    /** Returns a ready ad of the request from the cache at once, or null. */
    InnerAd loadAdSync(AdLoadListener listener, AdRequest request);
}
