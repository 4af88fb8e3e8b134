/*
 * Wraps a ByteDance open ad SDK rewarded video so it can be driven through the RewardedAd base
 * class. load hands work to HandlerDispatcher that builds a native loader and requests a vertical
 * reward video for the configured placement, and RewardVideoAdListener receives the result. The
 * listener stores the ad and attaches interaction and download listeners. It reports the ad as
 * received only once the video is cached. show plays the stored ad once, and the reward outcome
 * comes either from onRewardVerify or, failing that, from a negative report when the ad closes.
 */
package com.proxy.ad.proxytoutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.proxy.RewardedAd;
import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.thread.HandlerDispatcher;

public class TTRewardVideoAdProxy extends RewardedAd {

    private static final String TAG = TTRewardVideoAdProxy.class.getSimpleName();
    /**
     * Replaced with a fresh loader from TTAdManagerHolder on every load call.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set in onRewardVideoAdLoad and cleared by show, so it is non-null only between a finished
     * load and the next show.
     */
    private TTRewardVideoAd mRewardVideoAd;
    /**
     * Becomes true on the first onDownloadActive and goes back to false in onIdle.
     */
    private boolean mHasShowDownloadActive;

    public TTRewardVideoAdProxy(Context context, AdProxyConfig config) {
        super(context, config);
    }

    @Override
    public void load() {
        // The request runs in a Runnable posted through HandlerDispatcher, so load returns at once
        // and every result arrives later through RewardVideoAdListener.
        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public void run() {
                Context context = mContext;
                mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

                AdSlot mAdSlot = new AdSlot.Builder()
                        .setCodeId(mConfig.placementId)
                        .setSupportDeepLink(true)
                        .setUserID("user123")
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();

                mTTAdNative.loadRewardVideoAd(mAdSlot, new RewardVideoAdListener());
            }
        });
    }

    @Override
    public boolean show() {
        boolean result = false;
        // Both conditions must hold: with a non-Activity context, for example an application
        // context, show returns false even when an ad is loaded.
        if (mRewardVideoAd != null && mContext instanceof Activity) {
            mRewardVideoAd.showRewardVideoAd((Activity) mContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the field makes each loaded ad single-use; a second show returns false
            // until another load delivers a new ad.
            mRewardVideoAd = null;
            result = true;
        }

        return result;
    }

    @Override
    public void recycle(boolean force) {
    }

    @Override
    public boolean isInterstitialAdActivity(Activity activity) {
        // Matches the SDK's own full-screen reward activity, letting the base class recognise the
        // activity the ad opens.
        return activity instanceof TTRewardVideoActivity;
    }

    @Override
    public int adType() {
        return 4;
    }

    class RewardVideoAdListener implements TTAdNative.RewardVideoAdListener {
        private RewardVideoAdListener() {
        }

        @Override
        public void onError(int code, String message) {
            // SDK error codes are translated by TTAdHelper before the base class reports the load
            // failure.
            handleAdLoadFailed(TTAdHelper.convertError(code));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // The ad is stored here, but handleAdReceived is not called until onRewardVideoCached.
            mRewardVideoAd = ad;
            mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    handleAdImpression(false);
                }

                @Override
                public void onAdVideoBarClick() {
                    handAdClicked();
                    AdLog.debug(TAG, "onAdVideoBarClick");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    AdLog.debug(TAG, "onRewardVerify");
                    TTRewardItem item = new TTRewardItem(rewardVerify, rewardAmount, rewardName);
                    // rewardVerify is passed through unchanged, so a failed verification is still
                    // reported here, together with its item.
                    handleAdReward(rewardVerify, item);

                    // Set whether or not verification succeeded, which tells onAdClose that an
                    // outcome was already reported.
                    mRewarded = true;
                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onVideoComplete() {
                    AdLog.debug(TAG, "onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    AdLog.debug(TAG, "onVideoError");
                }

                @Override
                public void onAdClose() {
                    AdLog.debug(TAG, "onAdClose");
                    handleAdClosed();

                    // Report a failed reward if the reward was never verified
                    if (!mRewarded) {
                        // A close with no verify callback still produces a reward outcome: false
                        // with a null item.
                        handleAdReward(false, null);
                    }
                }
            });

            mRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes,
                                             String fileName, String appName) {
                    AdLog.debug(TAG, "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                    if (!mHasShowDownloadActive) {
                        mHasShowDownloadActive = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes,
                                             String fileName, String appName) {
                    AdLog.debug(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes,
                                             String fileName, String appName) {
                    AdLog.debug(TAG, "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName,
                                               String appName) {
                    AdLog.debug(TAG, "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    AdLog.debug(TAG, "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onIdle() {
                    mHasShowDownloadActive = false;
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
            // Readiness is reported only after the video is cached, not when the ad object first
            // arrives.
            handleAdReceived();
        }
    }
}
