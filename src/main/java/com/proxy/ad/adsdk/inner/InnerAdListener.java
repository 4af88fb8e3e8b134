/*
 * Callbacks an inner ad uses to report impression, click, close and reward.
 */
package com.proxy.ad.adsdk.inner;

public interface InnerAdListener {
    void onAdImpression(InnerAd ad);
    void onAdClicked(InnerAd ad);
    void onAdClosed(InnerAd ad);
    void onAdRewarded(InnerAd ad, Object description);
}
