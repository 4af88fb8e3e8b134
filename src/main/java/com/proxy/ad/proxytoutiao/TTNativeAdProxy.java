/*
 * Loads one native feed ad through the openadsdk library and exposes it to the proxy SDK's
 * native-ad views. load() posts a task that creates a TTAdNative, builds an AdSlot and hands it to
 * an adapter chosen by the configured ad type. The adapter's listener passes results to
 * TTNativeAdListenerHelper. On success the helper stores the first ad in mTTFeedAd, turns it into
 * asset data and reports the ad as received; on an error or an empty list it reports a failure.
 * registerView only does work after a successful load. It registers click views with the SDK and
 * fills the icon and media views that getRealIconView and getRealMediaView built, so those view
 * types must match what registerView casts to.
 */
package com.proxy.ad.proxytoutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.delgate.ImageLoadDelegator;
import com.proxy.ad.adsdk.delgate.ImageLoderListener;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.proxy.BaseNativeAd;
import com.proxy.ad.log.AdLog;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAdProxy extends BaseNativeAd {

    private static final String TAG = TTNativeAdProxy.class.getSimpleName();

    /**
     * Created anew on each load task from the shared TTAdManagerHolder instance.
     */
    private TTAdNative mTTAdNative;
    /**
     * Stays null until a load succeeds, and registerView returns early while it is null.
     */
    private TTFeedAd mTTFeedAd;
    /**
     * Created on the first load and reused afterwards, so mConfig.adType is only read once per
     * proxy.
     */
    private TTAdNativeAdapter mTTAdNativeAdapter;

    public TTNativeAdProxy(Context context, AdProxyConfig config) {
        super(context, config);
    }

    /**
     * Maps the ad type to a loader: 5 gives the draw-feed adapter and 1 the feed adapter. Any
     * other value throws IllegalArgumentException when initParam is debuggable; otherwise it falls
     * back to the feed adapter. For example, type 3 with debugging off loads a plain feed ad.
     */
    private TTAdNativeAdapter createTTAdNativeAdapter(int type) {
        if (type == 5) {
            return new TTDrawFeedAdNativeAdapter();
        } else if (type == 1) {
            return new TTFeedAdNativeAdapter();
        } else if (AdConfig.getInstance().initParam.isDebugable()) {
            throw new IllegalArgumentException("Access invalid ad type in tt native ad!");
        }

        return new TTFeedAdNativeAdapter();
    }

    /**
     * Interaction types 2 and 3 share one fixed label and type 5 gets another. Type 4 leaves the
     * empty string. Any other type logs an error and falls through into case 4's break, so the
     * result is never null.
     */
    private String generateCTA(TTFeedAd adData) {
        String cta = "";
        switch (adData.getInteractionType()) {
            case 2:
            case 3:
                cta = "查看详情";
                break;
            default:
                AdLog.error(TAG, "交互类型异常");
            case 4:
                break;
            case 5:
                cta = "立即拨打";
                break;
        }
        return cta;
    }

    /**
     * Returns the first image's URL only when the list is non-null and non-empty and its first
     * entry is non-null and valid; otherwise it returns null.
     */
    private String getFirstImageUrlFromImageList(TTFeedAd ttFeedAd) {
        String imageUrl = null;
        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()
                && ttFeedAd.getImageList().get(0) != null && ttFeedAd.getImageList().get(0).isValid()) {
            imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
        }
        return imageUrl;
    }

    /**
     * The icon URL is null without an icon, and the has-icon flag is true only for a non-empty
     * URL. The cover comes from the video cover image for video modes, or from the first list
     * image otherwise. The creative type argument is 2 for video and 1 otherwise.
     */
    private void handleAdResource(TTFeedAd tTFeedAd) {
        String iconUrl = null;
        if (tTFeedAd.getIcon() != null) {
            iconUrl = tTFeedAd.getIcon().getImageUrl();
        }
        // image modes 5 and 15 are video ads
        boolean isVideo = tTFeedAd.getImageMode() == 5
                || tTFeedAd.getImageMode() == 15;
        String coverUrl = null;
        if (isVideo) {
            if (tTFeedAd.getVideoCoverImage() != null && tTFeedAd.getVideoCoverImage().isValid()) {
                coverUrl = tTFeedAd.getVideoCoverImage().getImageUrl();
            }
        } else {
            coverUrl = getFirstImageUrlFromImageList(tTFeedAd);
        }
        buildAdAssert(tTFeedAd.getTitle(), tTFeedAd.getDescription(), generateCTA(tTFeedAd),
                isVideo ? 2 : 1, 0,
                !TextUtils.isEmpty(iconUrl), iconUrl, coverUrl);
    }

    @Override
    public View adView() {
        return null;
    }

    @Override
    public View getRealAdOptionsView(View adOptionsView, boolean adOptionsStyle, int adOptionsLayout) {
        return null;
    }

    /**
     * registerView casts the icon view to ImageView, so this must remain an ImageView.
     */
    @Override
    public View getRealIconView() {
        return new ImageView(mContext);
    }

    /**
     * registerView only embeds the SDK view into a ViewGroup for video and only loads a cover
     * bitmap into an ImageView for images, so these two view types must stay in step with it.
     */
    @Override
    public View getRealMediaView() {
        View realMediaView;
        if (adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO) {
            realMediaView = new FrameLayout(mContext);
        } else {
            ImageView imageView = new ImageView(mContext);
            // Lets the ImageView resize its bounds to keep the cover bitmap's aspect ratio.
            imageView.setAdjustViewBounds(true);
            realMediaView = imageView;
        }
        return realMediaView;
    }

    @Override
    public void load() {
        // The work runs later on the dispatcher, not inline, and reads mContext and mConfig when
        // the task executes.
        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public void run() {
                final Context context = mContext;
                // Passing the application context keeps the loader from holding an Activity.
                mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());

                // Requests exactly one ad, so onAdLoad needs only the first list element.
                final AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mConfig.placementId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setImageAcceptedSize(1080, 1920)
                        .build();

                if (mTTAdNativeAdapter == null) {
                    mTTAdNativeAdapter = createTTAdNativeAdapter(mConfig.adType);
                }

                mTTAdNativeAdapter.loadAd(mTTAdNative, adSlot);
            }
        });
    }

    @Override
    public void recycle(boolean calledByAdSDK) {
        super.recycle(calledByAdSDK);
    }

    @Override
    public void registerView(final NativeAdView nativeAdView, MediaView mediaView, final AdIconView adIconView,
                             AdOptionsView adOptionsView, View... clickViews) {
        // The base registration runs even when no ad has loaded yet.
        super.registerView(nativeAdView, mediaView, adIconView, adOptionsView, clickViews);

        if (mTTFeedAd == null) {
            return;
        }

        View realMediaView = (mediaView != null) ? mediaView.getRealMediaView() : null;
        final ImageView realIconView = adIconView != null ? (ImageView) adIconView.getRealIconView() : null;

        // The root ad view and the real media view are both handed to the SDK as clickable views.
        List<View> clickList = new ArrayList<>();
        clickList.add(nativeAdView);
        clickList.add(realMediaView);
        List<View> creativeList = new ArrayList<>();
        // Only click views whose tag is the Integer AD_TAG_CALL_TO_ACTION become creative views;
        // untagged views and other tags are left out of both lists.
        for (View v : clickViews) {
            Object tagObject = v.getTag();
            // tag 7 marks the call-to-action view
            if (tagObject instanceof Integer && ((Integer) tagObject == AdConsts.AD_TAG_CALL_TO_ACTION)) {
                creativeList.add(v);
            }
        }
        TTNativeAd.AdInteractionListener adInteractionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd tTNativeAd) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd tTNativeAd) {

            }

            @Override
            public void onAdShow(TTNativeAd tTNativeAd) {

            }
        };
        mTTFeedAd.registerViewForInteraction(nativeAdView, clickList, creativeList, adInteractionListener);

        // When no delegator is configured, neither the icon nor the image cover is loaded.
        ImageLoadDelegator imageLoadDelegator = AdConfig.getInstance().initParam.getImageLoaderDelegator();
        // icon
        final TTImage iconImage = mTTFeedAd.getIcon();
        // On success the icon gets the bitmap, and on failure it is cleared to null. Both cases
        // are skipped when no icon view was passed.
        if (iconImage != null && iconImage.isValid()) {
            AdLog.debug(TAG, "TT native ad icon url is " + iconImage.getImageUrl());
            if (imageLoadDelegator != null) {
                imageLoadDelegator.loadImage(iconImage.getImageUrl(), new ImageLoderListener() {
                    @Override
                    public void onImageLoadSuccess(Bitmap bitmap) {
                        if (realIconView != null) {
                            realIconView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onImageLoadFailed(int errorCode) {
                        if (realIconView != null) {
                            realIconView.setImageBitmap(null);
                        }
                    }
                });
            }
        }

        // For video, the SDK's own ad view is added as a child of the FrameLayout from
        // getRealMediaView.
        boolean isVideo = adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO;
        if (isVideo) {
            // video ad
            if (realMediaView instanceof ViewGroup) {
                View adView = mTTFeedAd.getAdView();
                ViewGroup realMediaContainer = (ViewGroup) realMediaView;
                realMediaContainer.addView(adView);
            }
        } else {
            // image ad
            if (realMediaView instanceof ImageView) {
                // The cover URL is recomputed from the image list; loading is skipped for an empty
                // URL or a missing delegator.
                String cover = getFirstImageUrlFromImageList(mTTFeedAd);
                if (!TextUtils.isEmpty(cover) && imageLoadDelegator != null) {
                    final View innerMediaView = realMediaView;
                    AdLog.debug(TAG, "TT native ad cover url is " + cover);
                    imageLoadDelegator.loadImage(cover, new ImageLoderListener() {
                        @Override
                        public void onImageLoadSuccess(Bitmap bitmap) {
                            AdLog.debug(TAG, "TT native ad load cover succeed");
                            ((ImageView)innerMediaView).setImageBitmap(bitmap);
                        }

                        @Override
                        public void onImageLoadFailed(int errorCode) {
                            AdLog.debug(TAG, "TT native ad load cover failed");
                            ((ImageView)innerMediaView).setImageBitmap(null);
                        }
                    });
                }
            }
        }

    }

    @Override
    public boolean show() {
        return false;
    }

    /** Listen to ad load success or failed **/
    class TTNativeAdListenerHelper<T extends TTFeedAd> {
        /**
         * One helper type serves both feed and draw-feed listeners through the type parameter,
         * since TTDrawFeedAd is accepted where T extends TTFeedAd.
         */
        private TTNativeAdListenerHelper() {}

        /**
         * The vendor code is translated by TTAdHelper before the base class reports the failure.
         */
        void onError(int code, String message) {
            handleAdLoadFailed(TTAdHelper.convertError(code));
        }

        /**
         * mTTFeedAd is set before handleAdReceived, so code reacting to the received event can
         * call registerView with the ad in place. A null or empty list is reported as a failure
         * using the converted code for -3.
         */
        void onAdLoad(List<T> adList) {
            if (adList != null && !adList.isEmpty()) {
                TTFeedAd ttFeedAd = adList.get(0);
                mTTFeedAd = ttFeedAd;
                handleAdResource(ttFeedAd);
                handleAdReceived();
                adList.size();
            } else {
                handleAdLoadFailed(TTAdHelper.convertError(-3));
            }
        }
    }

    /**
     * Loads a tt ad through the matching load method
     */
    abstract class TTAdNativeAdapter {
        /**
         * The private constructor limits subclasses to the adapters nested in this proxy.
         */
        private TTAdNativeAdapter() {}

        abstract void loadAd(TTAdNative adVendor, AdSlot adSlot);
    }

    /**
     * Adapter for feed ads
     */
    class TTFeedAdNativeAdapter extends TTAdNativeAdapter {
        private TTFeedAdNativeAdapter() {
            super();
        }

        @Override
        public void loadAd(TTAdNative adVendor, AdSlot adSlot) {
            // Each load creates a new listener, and with it a new helper.
            adVendor.loadFeedAd(adSlot, new FeedAdListener());
        }
    }

    /**
     * Adapter for draw feed ads
     */
    class TTDrawFeedAdNativeAdapter extends TTAdNativeAdapter {
        private TTDrawFeedAdNativeAdapter() {
            super();
        }

        @Override
        public void loadAd(TTAdNative adVendor, AdSlot adSlot) {
            // Uses the draw-feed load call; results arrive as TTDrawFeedAd lists and go through
            // the same helper logic.
            adVendor.loadDrawFeedAd(adSlot, new DrawFeedAdListener());
        }
    }

    /**
     * Listen to loading status of feed ads
     */
    class FeedAdListener implements TTAdNative.FeedAdListener {

        /**
         * The helper is an inner instance, so its callbacks write into the enclosing proxy's
         * fields.
         */
        TTNativeAdListenerHelper<TTFeedAd> mTTNativeAdListenerHelper = new TTNativeAdListenerHelper<>();

        private FeedAdListener() {}

        @Override
        public void onError(int code, String message) {
            mTTNativeAdListenerHelper.onError(code, message);
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> adList) {
            mTTNativeAdListenerHelper.onAdLoad(adList);
        }
    }

    /**
     *  Listen to loading status of draw feed ads
     */
    class DrawFeedAdListener implements TTAdNative.DrawFeedAdListener {

        TTNativeAdListenerHelper<TTDrawFeedAd> mTTNativeAdListenerHelper = new TTNativeAdListenerHelper<>();

        private DrawFeedAdListener() {}

        @Override
        public void onError(int code, String message) {
            mTTNativeAdListenerHelper.onError(code, message);
        }

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> adList) {
            mTTNativeAdListenerHelper.onAdLoad(adList);
        }
    }

}
