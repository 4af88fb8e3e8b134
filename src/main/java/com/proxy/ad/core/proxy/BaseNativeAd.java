/*
 * Gives native-ad proxies built on AdProxy a shared base. Subclasses fill the AdAssert from their
 * own fields, choose which views may take clicks, and turn ad metadata into a JSON string. The
 * NativeAdView passed to registerView serves as the container view until recycle drops it. Cached
 * per-slot config decides whether video loops and whether it is muted. The default adView,
 * getRealNativeAdView and show return null or false, so a subclass that renders or shows must
 * override them.
 */
package com.proxy.ad.core.proxy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.proxy.ad.adsdk.AdAssert;
import com.proxy.ad.adsdk.network.payload.ImageInfo;
import com.proxy.ad.adsdk.nativead.AdIconView;
import com.proxy.ad.adsdk.nativead.AdOptionsView;
import com.proxy.ad.adsdk.nativead.MediaView;
import com.proxy.ad.adsdk.nativead.NativeAdView;
import com.proxy.ad.adsdk.video.VideoController;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.config.ConfigCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNativeAd extends AdProxy {

    /**
     * Nothing here assigns it, so getVideoController returns null unless a subclass sets it.
     */
    protected VideoController mVideoController;

    /**
     * Set by registerView and cleared by recycle; getAdContainView exposes it only between those
     * calls.
     */
    private NativeAdView mNativeAdView;

    public BaseNativeAd(final Context context, final AdProxyConfig config) {
        super(context, config);
    }

    @Override
    public View adView() {
        return null;
    }

    protected void buildAdAssert(String adName, String adDesc, String callToAction, int creativeType, int jumpType,
            boolean isShowLogo, String logoUrl, String coverUrl) {
        // Replaces any earlier AdAssert instead of updating it, so each call must pass every
        // field; isShowLogo sets the icon flag whatever logoUrl holds.
        mAdAssert = new AdAssert();
        mAdAssert.setTitle(adName);
        mAdAssert.setDescription(adDesc);
        mAdAssert.setCallToAction(callToAction);
        mAdAssert.setCreativeType(creativeType);
        mAdAssert.setJumpType(jumpType);
        mAdAssert.setHasIcon(isShowLogo);
        mAdAssert.setAdIcon(logoUrl);
        mAdAssert.setAdCoverImage(coverUrl);
    }

    /**
     * Never returns null: a null array gives an empty list, and null views or views whose tag is
     * not an Integer are skipped, keeping input order. E.g. tags (7, "x", 3, 6) keep only the
     * first and last views.
     */
    protected List<View> filterClickableViews(View... viewArr) {
        List<View> clickableViews = new ArrayList<>();
        if (viewArr == null) {
            return clickableViews;
        }
        for (View view : viewArr) {
            if (view != null) {
                Object flag = view.getTag();
                if (flag instanceof Integer) {
                    int intFlag = (int) flag;
                    // the view's tag with 7, 2, and 6 are allow to be added to receive click event.
                    if (intFlag == 7 || intFlag == 2 || intFlag == 6) {
                        clickableViews.add(view);
                    }
                }
            }
        }
        return clickableViews;
    }

    protected String generateProxyInfo(String tagId, String callToAction, String desc, String styleId,
            String iab, String adId, String displayDomwin, ImageInfo logoInfo, String adName, double rating,
            String impTrackers, String clkTrackers, List<ImageInfo> coverInfo, ImageInfo videoInfo,
            ImageInfo playCoverInfo) {
        // A JSONException ends filling at the failing put but the object built so far is still
        // returned, so the string can be partial; a non-finite rating makes put throw.
        JSONObject obj = new JSONObject();
        try {
            obj.put("", adnName());
            obj.put("", adId());
            obj.put("title", tagId);
            obj.put("headline", callToAction);
            obj.put("description", desc);
            obj.put("", styleId);
            obj.put("land_url", iab);
            obj.put("deeplink_url", adId);
            obj.put("adveritiser", displayDomwin);
            obj.put("", dspName());
            if (logoInfo != null) {
                obj.put("icon", logoInfo.toJson());
            }
            obj.put("price", adName);
            obj.put("star_rating", rating);
            obj.put("creative_type", adCreativeType());
            obj.put("ad_style", getAdStyle());
            obj.put("track_impls", impTrackers);
            obj.put("track_clicks", clkTrackers);
            // images is always written, as an empty array when coverInfo is null or empty, while
            // icon, video and cover appear only for non-null infos.
            JSONArray coverInfoArr = new JSONArray();
            for (int i = 0; coverInfo != null && i < coverInfo.size(); i++) {
                coverInfoArr.put(coverInfo.get(i).toJson());
            }
            obj.put("images", coverInfoArr);
            if (videoInfo != null) {
                obj.put("video", videoInfo.toJson());
            }
            if (playCoverInfo != null) {
                obj.put("cover", playCoverInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    protected View getAdContainView() {
        return mNativeAdView;
    }

    @Override
    public ViewGroup getRealNativeAdView() {
        return null;
    }

    @Override
    public VideoController getVideoController() {
        return mVideoController;
    }

    protected boolean isAutoRepeatEnable() {
        boolean autoRepeat = false;
        if (mConfig != null) {
            // Looping is on only when the slot's cached config exists and autoRepeat equals 1; a
            // null mConfig or a missing slot entry gives false.
            CachedConfig cachedConfig  = ConfigCache.getSlotConfig(mConfig.slot);
            autoRepeat = cachedConfig != null && cachedConfig.autoRepeat == 1;
        }
        return autoRepeat;
    }

    protected boolean isVideoMute() {
        // Defaults the other way from isAutoRepeatEnable: with no config or no slot entry the
        // video stays muted, and sound plays only when videoSound is non-zero.
        boolean videoMuted = true;
        if (mConfig != null) {
            CachedConfig cachedConfig = ConfigCache.getSlotConfig(mConfig.slot);
            videoMuted = cachedConfig == null || cachedConfig.videoSound == 0;
        }
        return videoMuted;
    }

    @Override
    protected void recycle(boolean destroy) {
        // Runs on every recycle whatever destroy is; the destroy flag itself is not read here.
        recordClickEvent(null, null, null);
        if (mNativeAdView != null){
            mNativeAdView = null;
        }
    }

    @Override
    public void registerView(NativeAdView nativeAdView, MediaView mediaView,
            AdIconView adIconView, AdOptionsView adOptionsView,
            View... clickableViews) {
        // Only the container is kept; media, icon, options and clickable views are ignored at this
        // level, so subclasses must wire clicks themselves, e.g. via filterClickableViews.
        mNativeAdView = nativeAdView;
    }

    @Override
    public boolean show() {
        return false;
    }
}
