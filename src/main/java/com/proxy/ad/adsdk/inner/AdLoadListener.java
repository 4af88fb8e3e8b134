package com.proxy.ad.adsdk.inner;

import com.proxy.ad.adsdk.AdError;

/**
 * Gets the result of a load that the controller ran for an Ad.
 */
public interface AdLoadListener {
    void onAdLoaded(InnerAd ad);

    void onAdError(AdError error);
}
