/*
 * Rewarded form of the interstitial proxy: it passes both constructors through unchanged, carries
 * a public mRewarded flag starting false, and creates an empty AdAssert before the parent handles
 * a received ad.
 */
package com.proxy.ad.core.proxy;

import android.content.Context;

import com.proxy.ad.adsdk.AdAssert;
import com.proxy.ad.core.config.AdProxyConfig;

public abstract class RewardedAd extends InterstitialAdProxy {

    public boolean mRewarded = false;

    public RewardedAd(final Context context, final AdProxyConfig config) {
        super(context, config);
    }

    public RewardedAd(final Context context, final AdProxyConfig config, boolean rewarded) {
        super(context, config, rewarded);
    }

    @Override
    public void handleAdReceived() {
        // we should generate an non-null instance of AdAssert.
        mAdAssert = new AdAssert();
        super.handleAdReceived();
    }

}
