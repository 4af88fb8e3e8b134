/*
 * Loads and renders one template ("express") ad through the TTAdSdk and reports its lifecycle to
 * the BaseNativeAd callbacks. load() posts work to HandlerDispatcher, builds an AdSlot sized by
 * setExpressViewSize, and requests either a feed or a draw-feed ad. NativeExpressAdListener takes
 * the first result, lets the subclass bind a video controller, attaches the interaction listeners
 * and calls render(). mExpressView and mAdAssert are set, and the ad is reported as received, only
 * in onRenderSuccess, so adView() returns null until rendering completes.
 */
package com.proxy.ad.proxytoutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.proxy.BaseNativeAd;
import com.proxy.ad.adsdk.AdAssert;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.thread.HandlerDispatcher;

import java.util.List;

public abstract class TTExpressAdProxy extends BaseNativeAd {

    private final static String TAG = "TTExpressAdProxy";

    /**
     * Holds the first ad from the latest successful load. recycle() destroys it.
     */
    protected TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    protected View mExpressView;
    /**
     * This timestamp is taken just before render(). Both render callbacks subtract it to log the
     * render duration in milliseconds.
     */
    private long mRenderStartTime;


    /**
     * An inner class, so its callbacks write the outer proxy's mTTAd and start rendering on it.
     */
    class NativeExpressAdListener implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {
            handleAdLoadFailed(TTAdHelper.convertError(code));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty result list counts as a load failure, reported with the
            // ERROR_CODE_NEG_3 constant.
            if (ads == null || ads.isEmpty()) {
                handleAdLoadFailed(TTAdHelper.convertError(TTAdHelper.ERROR_CODE_NEG_3));
                return;
            }
            // Only the first ad is used because the slot asks for one. Any extra ads are just
            // logged below.
            mTTAd = ads.get(0);
            bindVideoController(mTTAd);
            bindAdListener(mTTAd);
            mRenderStartTime = System.currentTimeMillis();
            // render() runs only after both listeners are bound, so that the render callbacks find
            // them in place.
            mTTAd.render();
            if (ads.size() > 1) {
                AdLog.error(TAG, "TT native express ads size is more than 1!");
            }
        }
    }

    protected abstract void bindVideoController(TTNativeExpressAd nativeExpressAd);

    /**
     * Maps the SDK's click, show and render events onto the base-class handlers. For download-type
     * ads it also attaches a listener that only logs download progress.
     */
    private void bindAdListener(TTNativeExpressAd nativeExpressAd) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                handAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                handleAdImpression(false);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the time since render() was called and reports the load as failed.
                AdLog.error("ExpressView", "render fail:" + (System.currentTimeMillis() - mRenderStartTime));
                handleAdLoadFailed(TTAdHelper.convertError(code));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdLog.debug("ExpressView", "render suc:" + (System.currentTimeMillis() - mRenderStartTime));
                //返回view的宽高 单位 dp
                mExpressView = view;
                // A fresh AdAssert is built on each render success. Its creative type is 0 when
                // mTTAd is null, 2 for image mode 5 or 15, and 1 for any other mode, such as mode
                // 3.
                mAdAssert = new AdAssert();
                // image modes 5 and 15 are video creatives
                mAdAssert.setCreativeType(mTTAd == null ? 0
                        : mTTAd.getImageMode() == 5
                        || mTTAd.getImageMode() == 15
                        ? 2 : 1);
                // The ad is reported as received only here, after rendering, not when the load
                // callback fires.
                handleAdReceived(true);
            }
        });

        // download listener only for download-type interactions
        if (nativeExpressAd.getInteractionType() != 4)
            return;

        nativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                AdLog.debug(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.debug(TAG, "下载中，点击暂停");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.debug(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                AdLog.debug(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                AdLog.debug(TAG, "点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                AdLog.debug(TAG, "安装完成，点击图片打开");
            }
        });

    }

    public TTExpressAdProxy(Context context, AdRequest adRequest, AdProxyConfig moduleConfig) {
        super(context, moduleConfig);
        setAdRequest(adRequest);
    }

    protected abstract void bindDislike(Activity activity, TTNativeExpressAd ad, boolean customStyle);

    /**
     * No separate media, options or icon view is offered. The rendered express view returned by
     * adView() carries the whole ad.
     */
    @Override
    public View getRealMediaView() {
        return null;
    }

    @Override
    public View getRealAdOptionsView(View container, boolean isNativeAd, int gravity) {
        return null;
    }

    @Override
    public View getRealIconView() {
        return null;
    }

    /**
     * The SDK ad is destroyed and the view reference dropped only when an ad was loaded.
     */
    @Override
    public void recycle(boolean isManual) {
        super.recycle(isManual);
        if (mTTAd != null) {
            mTTAd.destroy();
            mExpressView = null;
        }
    }

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public View adView() {
        return mExpressView;
    }

    @Override
    public void load() {
        // The SDK request is built and sent inside a posted Runnable, so load() returns before any
        // SDK call. Fetching the manager there can throw in debug builds when the SDK is not
        // initialized.
        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public void run() {
                Context context = mContext;
                mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

                // Filled in dp by setExpressViewSize: index 0 is the width and index 1 is the
                // height.
                float[] size = new float[2];
                AdRequest adRequest = getAdRequest();

                setExpressViewSize(context, adRequest, size);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mConfig.placementId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(size[0], size[1])
                        .build();

                // ad type 8: express feed ad, 9: express draw feed ad
                if (mConfig.adType == AdConsts.AD_TYPE_EXPRESS_NATIVE) {
                    mTTAdNative.loadNativeExpressAd(adSlot, new NativeExpressAdListener());
                } else if (mConfig.adType == AdConsts.AD_TYPE_EXPRESS_VERTICAL) {
                    mTTAdNative.loadExpressDrawFeedAd(adSlot, new NativeExpressAdListener());
                } else {
                    // An unknown ad type throws only in debug builds. Otherwise nothing is
                    // requested and no load callback ever fires.
                    if (AdConfig.getInstance().initParam.isDebugable()) {
                        throw new IllegalArgumentException("Invalid ad type in TT native express!");
                    }
                }
            }
        });
    }

    /**
     * For each dimension, a non-negative template size from the request wins. Otherwise the width
     * falls back to the screen width in dp, rounded up by 0.5. For example, 1080 pixels at density
     * 3 gives 360 + 0.5 = 360.5. A null request acts like {-1, -1}, so both fallbacks apply, and a
     * density of zero or less is treated as 1.
     */
    private void setExpressViewSize(Context context, AdRequest adRequest, float[] size) {
        int[] templates = adRequest == null ? new int[]{-1, -1} : adRequest.getTempleteViewSize();
        if (templates[0] >= 0) {
            size[0] = templates[0];
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            size[0] = context.getResources().getDisplayMetrics().widthPixels / (density > 0 ? density : 1f) + 0.5f;
        }


        if (templates[1] >= 0) {
            size[1] = templates[1];
        } else {
            // Only vertical draw-feed ads fall back to the full screen height in dp. Other types
            // leave the height to the SDK.
            if (mConfig.adType == AdConsts.AD_TYPE_EXPRESS_VERTICAL) {
                float density = context.getResources().getDisplayMetrics().density;
                size[1] = context.getResources().getDisplayMetrics().heightPixels / (density > 0 ? density : 1f) + 0.5f;
            } else {
                size[1] = 0; //auto height
            }
        }
    }
}
