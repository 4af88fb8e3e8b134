package com.proxy.ad.adsdk;

/**
 * What the app hears about an ad it loads.
 */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdError(Ad ad, AdError error);

    void onAdImpression(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClosed(Ad ad);
}
