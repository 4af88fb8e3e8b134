package com.proxy.ad.adsdk;

/**
 * An AdListener that also hears when a rewarded ad grants its reward.
 */
public interface RewardAdListener extends AdListener {
    void onAdRewarded(Ad ad, Object item);
}
