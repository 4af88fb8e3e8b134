/*
 * Specialises TTExpressAdProxy for express ads and adds video handling only when the configured ad
 * style is 9. For that style, it attaches a video listener that only logs playback events and lets
 * playback be interrupted. For any other style, it logs an error and attaches nothing. Dislike
 * binding is overridden with an empty body.
 */
package com.proxy.ad.proxytoutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.log.AdLog;

public class TTVerticalExpressAdProxy extends TTExpressAdProxy {

    private static final String TAG = TTVerticalExpressAdProxy.class.getSimpleName();

    public TTVerticalExpressAdProxy(Context context, AdRequest request, AdProxyConfig config) {
        super(context, request, config);
    }

    @Override
    protected void bindVideoController(TTNativeExpressAd ad) {
        // 9 is the vertical video ad style
        if (mConfig.adStyle == 9) {
            // Every callback only writes a debug log; none of them changes state or forwards an
            // event to the base class.
            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    AdLog.debug(TAG, "onVideoLoad");
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    AdLog.debug(TAG, "onVideoError");
                }

                @Override
                public void onVideoAdStartPlay() {
                    AdLog.debug(TAG, "onVideoAdStartPlay");
                }

                @Override
                public void onVideoAdPaused() {
                    AdLog.debug(TAG, "onVideoAdPaused");
                }

                @Override
                public void onVideoAdContinuePlay() {
                    AdLog.debug(TAG, "onVideoAdContinuePlay");
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    AdLog.debug(TAG, "onProgressUpdate");
                }

                @Override
                public void onVideoAdComplete() {
                    AdLog.debug(TAG, "onVideoAdComplete");
                }

                @Override
                public void onClickRetry() {
                    AdLog.debug(TAG, "onClickRetry");
                }
            });
            // Applied only in this branch, after the listener is attached; other styles leave the
            // SDK setting untouched.
            ad.setCanInterruptVideoPlay(true);
        } else {
            // No exception is thrown, so binding carries on without a video listener for
            // non-vertical styles.
            AdLog.error(TAG, "Can not bind video controller because ad type is not vertical video");
        }
    }

    /**
     * The empty body attaches nothing for any activity, ad or customStyle value.
     */
    @Override
    protected void bindDislike(Activity activity, TTNativeExpressAd ad, boolean customStyle) {
    }
}
