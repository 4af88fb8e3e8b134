/*
 * Wraps one ad network ad behind InnerAd, tracks its lifecycle in mState and reports each stage as
 * stats and ad events. tryLoad moves the state to sent, records send times, reports the request
 * and then calls the subclass load. Subclasses answer with handleAdReceived, handleAdLoadFailed or
 * handleAdLoadTimeout, which move the state and notify the LoadListener on tasks posted through
 * HandlerDispatcher. The impression, click, reward and close handlers report at most once per load
 * where they keep a flag, and forward to the InnerAdListener. compareTo ranks competing proxies,
 * and canReuse and isExpired decide whether a loaded ad can be served again.
 */
package com.proxy.ad.core.proxy;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.config.ConfigCache;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.adsdk.AdAssert;
import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.AdResult;
import com.proxy.ad.adsdk.network.payload.AdEventInfo;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.adsdk.report.EventParams;
import com.proxy.ad.adsdk.inner.ClickElement;
import com.proxy.ad.adsdk.inner.InnerAd;
import com.proxy.ad.adsdk.inner.InnerAdListener;
import com.proxy.ad.adsdk.inner.ViewSize;
import com.proxy.ad.adsdk.video.VideoController;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.storage.AdPreferenceStore;
import com.proxy.ad.util.DateUtils;
import com.proxy.ad.request.AdnEventRequester;
import com.proxy.ad.view.ViewUtils;
import com.proxy.ad.thread.HandlerDispatcher;

import java.text.DecimalFormat;

/**
 * This class implements {@link InnerAd} interface and acts as an proxy of every Ad Network ad and every ad type.
 */

public abstract class AdProxy implements InnerAd, Comparable<AdProxy> {

    /**
     * Built as placement id, a dash and the creation time in milliseconds (e.g. "p1-" followed by
     * the millis); from and update overwrite it with another proxy's id.
     */
    protected String mId;

    /**
     * These once-per-load flags are all cleared by setState(2), so a proxy that loads again can
     * report click and impression again.
     */
    private boolean mIsClicked = false;
    private boolean isImpressed = false;
    private boolean isTriggerImpressed = false;
    private boolean mIsRewarded = false;

    /**
     * Wall-clock start time, kept for reporting; the send and receive times below use
     * elapsedRealtime, so the durations and expiry worked out from them are not moved by clock
     * changes.
     */
    public long mStartReqTime = 0;
    private long mSendTime = 0;
    private long mReceiveTime = 0;
    private boolean mFromCache = false;
    /**
     * Set by statAdReceived; handleAdLoadTimeout skips its failure report when a fill has already
     * been reported.
     */
    private boolean isStatAdReceived = false;

    private String mStatExt;
    private String mScene;
    private Point mClickPoint;
    private ClickElement mClickElement;
    private ViewSize mAdSize;

    private AdRequest mAdRequest;
    public AdProxyConfig mConfig;
    protected InnerAdListener mAdListener;
    public Context mContext;

    public String mProxyInfo = "";
    protected int mState = 0; // 0: normal   1: ad request sent   2: Loaded   3: Loading failed   4: Loading timed out   6: destroyed

    public AdAssert mAdAssert;

    // Listener that is notified when loading finishes
    protected LoadListener mLoadListener;

    /**
     * Both callbacks run on tasks posted through HandlerDispatcher, not inline with the handler
     * that triggers them.
     */
    public interface LoadListener {

        /**
         * Notifies when ad is loaded.
         *
         * @param proxy AdProxy.
         */
        void onAdLoaded(AdProxy proxy);

        /**
         * Notifies when ad is loaded failed.
         *
         * @param proxy    AdProxy.
         * @param adResult AdError.
         */
        void onAdLoadFailed(AdProxy proxy, AdError adResult);
    }

    /**
     * config must be non-null because its placement id is read right away.
     */
    public AdProxy(Context context, AdProxyConfig config) {
        mContext = context;
        mConfig = config;
        mId = mConfig.placementId + "-" + System.currentTimeMillis();
    }

    /**
     * Default is a noop.
     */
    public void attach() {
        // Subclasses will override this method if needed
    }

    /**
     * Returns false for a null config. Otherwise the ad must be marked reusable, not yet shown,
     * not clicked and still inside its cache window.
     */
    public boolean canReuse() {
        return mConfig != null && mConfig.reusable && !isImpressed && !mIsClicked && !isExpired();
    }

    /**
     * A positive result means this proxy is preferred. If either config is high priority, the
     * configs decide. Otherwise, when creative types differ, native video beats other types and
     * display beats the rest. Ties fall to value, then to the earlier receive time.
     */
    @Override
    public int compareTo(AdProxy o) {
        // try to take highPriority AdProxyConfig first
        if (mConfig.isHighPriority() || o.mConfig.isHighPriority()) {
            return mConfig.compareTo(o.mConfig);
        }
        int result = 0;
        int ct1 = adCreativeType();
        int ct2 = o.adCreativeType();
        if (ct1 != ct2) {
            // These checks use only ad type and creative type; if neither side is native video or
            // display, result stays 0 and the value comparison below decides.
            if (adType() == AdConsts.AD_TYPE_NATIVE && adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO) {
                result = 1;
            } else if (o.adType() == AdConsts.AD_TYPE_NATIVE && o.adCreativeType() == AdConsts.AD_CREATIVE_TYPE_VIDEO) {
                result = -1;
            } else if (adType() == AdConsts.AD_TYPE_DISPLAY) {
                result = 1;
            } else if (o.adType() == AdConsts.AD_TYPE_DISPLAY) {
                result = -1;
            }
        }
        // This branch returns 0 only when value and receive time are both equal: higher value
        // wins, and on equal value the earlier receive time wins, e.g. values 5 and 5 with receive
        // times 100 and 200 give 1.
        if (result == 0) {
            if (getValue() != o.getValue() || getReceiveTime() != o.getReceiveTime()) {
                result = (getValue() > o.getValue()) || (getValue() == o.getValue() && getReceiveTime() < o.getReceiveTime())
                    ? 1 : -1;
            }
        }
        return result;
    }

    /**
     * Called by destroy(boolean) at most once, after the state is already destroyed.
     */
    protected abstract void recycle(boolean partialRecycle);

    @Override
    public final void destroy() {
        destroy(false);
    }

    @Override
    public void destroy(boolean partialRecycle) {
        if (!isDestroyed()) {
            mAdListener = null;
            setState(6);
            recycle(partialRecycle);
        }
    }

    /**
     * Drops both listeners but leaves the state and the ad in place.
     */
    public void detach() {
        mLoadListener = null;
        mAdListener = null;
    }

    public void detachView() {
        // Subclasses will override this method if needed
    }

    public String dspName() {
        return "";
    }

    /**
     * Copies identity, state, timing, both listeners and stats data from another proxy. Config,
     * receive time and the click/impression flags stay as they are.
     */
    public void from(AdProxy proxy) {
        mId = proxy.mId;
        mState = proxy.mState;
        mSendTime = proxy.mSendTime;
        mStartReqTime = proxy.mStartReqTime;
        setLoadListener(proxy.mLoadListener);
        setAdProxyListener(proxy.mAdListener);
        setApkStatsData(proxy.getScene(), proxy.getStatExt());
    }

    /**
     * Returns AdAssert.
     *
     * @return AdAssert.
     */
    @Override
    public AdAssert adAssert() {
        return mAdAssert;
    }

    /**
     * Gets ad container view.
     *
     * @return View.
     */
    protected View getAdContainView() {
        return null;
    }

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public ViewSize getAdSize() {
        return mAdSize;
    }

    public int getAdStyle() {
        return 0;
    }

    /**
     * Returns the AdnConfig related to this AdProxy.
     *
     * @return AdnConfig.
     */
    public AdProxyConfig getAdnConfig() {
        return mConfig;
    }

    public ClickElement getClickAdElement() {
        return mClickElement;
    }

    public Point getClickPoint() {
        return mClickPoint;
    }

    /**
     * Returns the url type.
     *
     * @return int
     */
    public int getClickUrlType() {
        return 0;
    }

    public long getConfigId() {
        return mConfig.configId;
    }

    public int getDspType() {
        return mConfig.getDspType();
    }

    public String getGroup() {
        return mConfig.group;
    }

    public String getId() {
        return mId;
    }

    public String getProxyInfo() {
        return mProxyInfo;
    }

    public long getReceiveTime() {
        return mReceiveTime;
    }

    public String getScene() {
        return mScene;
    }

    public String getSeriesId() {
        return "";
    }

    public long getSid() {
        return 0L;
    }

    public String getStatExt() {
        return mStatExt;
    }

    protected int getState() {
        return mState;
    }

    public int getValue() {
        return mConfig.value;
    }

    @Override
    public VideoController getVideoController() {
        return null;
    }

    /**
     * Handles ad clicked report with default source.
     */
    public void handAdClicked() {
        handAdClicked(false, 1);
    }

    protected void handAdClicked(int source) {
        handAdClicked(false, source);
    }

    /**
     * The click is reported only once per load, and not after destroy unless forceHandle is set.
     * The ad listener is still notified on every call, repeats included.
     */
    protected void handAdClicked(boolean forceHandle, int source) {
        if (!mIsClicked && (!isDestroyed() || forceHandle)) {
            mIsClicked = true;

            EventParams params = new EventParams("ads_adn_click");
            AdStats.addAdInfo(params, this);

            ViewSize adSize = getAdSize();
            Point clickPoint = getClickPoint();
            ClickElement clickElement = getClickAdElement();

            // Size, point and element come from recordClickEvent and are sent as "w,h", "x,y" and
            // the element position, or as empty strings when nothing was recorded. ad_ascription
            // is 2 for cached ads and 1 otherwise.
            params.putString("ad_size", adSize != null ? adSize.width + "," + adSize.height : "");
            params.putString("click_area", clickPoint != null ? clickPoint.x + "," + clickPoint.y : "");
            params.putString("click_module", clickElement != null ? String.valueOf(clickElement.getPosition()) : "");
            params.putInt("click_source", source);
            params.putInt("url_t", getClickUrlType());
            params.putInt("ad_ascription", isFromCache() ? 2 : 1);
            AdStats.report(params);
            reportAdEvent("clicked");
        }

        if (mAdListener != null) {
            mAdListener.onAdClicked(this);
        }
    }

    protected void handleAdClosed() {
        if (mAdListener != null) {
            mAdListener.onAdClosed(this);
        }
    }

    /**
     * Acts once per load: it bumps the slot's daily impression count, then sets the flag.
     * skipReport suppresses only the third-party show stat; the impression event and the listener
     * callback still happen.
     */
    public void handleAdImpression(boolean skipReport) {
        if (!isImpressed) {
            handleAdImplRecord(this);
            isImpressed = true;
            if (!skipReport) {
                String proportion = adViewVisiblePercentForStat();

                EventParams params = new EventParams("ads_adn_show_3th");
                AdStats.addAdInfo(params, this);

                params.putString("show_module", "");
                params.putString("show_proportion", proportion != null ? proportion : "");
                params.putInt("ad_ascription", isFromCache() ? 2 : 1);

                AdStats.report(params);
            }
            reportAdEvent("impression");
            if (mAdListener != null) {
                mAdListener.onAdImpression(this);
            }
        }
    }

    public void handleAdLoadFailed(final AdError adResult) {
        handleAdLoadFailed(adResult, true);
    }

    /**
     * After a timeout (state 4) the failure was already handled by handleAdLoadTimeout, so neither
     * the report nor the load listener runs. Destruction is posted in every case.
     */
    protected void handleAdLoadFailed(final AdError adResult, boolean report) {
        if (mState != 4) {
            if (report) {
                AdStats.reportAdLoadFailed(this, SystemClock.elapsedRealtime() - mSendTime, adResult);
                reportAdEvent("failed");
            }
            HandlerDispatcher.post(3, new Runnable() {
                @Override
                public void run() {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadFailed(AdProxy.this, adResult);
                    }
                }
            });
        }

        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });
        // State 3 is set at once; the posted destroy later moves it to 6.
        setState(3);
    }

    /**
     * Setting state 4 first lets later handleAdReceived and handleAdLoadFailed calls see the
     * timeout. The failure is reported with the time since send, unless a fill was already
     * reported.
     */
    public void handleAdLoadTimeout() {
        setState(4);
        if (isStatAdReceived) {
            return;
        }
        AdError error = new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_REQUEST_TIME_OUT, "request timeout");
        AdStats.reportAdLoadFailed(this,
            SystemClock.elapsedRealtime() - mSendTime, error);
        reportAdEvent("failed");
    }

    public void handleAdReceived() {
        handleAdReceived(true);
    }

    public void handleAdReceived(boolean sendStat) {
        // A response after the timeout does not reach onAdLoaded. The posted task only stamps the
        // receive time, marks the ad loaded and, for ad types other than 6, puts it in the cache
        // under its slot.
        if (mState == 4) {// Already timeout & handled
            HandlerDispatcher.post(3, new Runnable() {
                @Override
                public void run() {
                    // Do not call onAdLoaded() again
                    mReceiveTime = SystemClock.elapsedRealtime();
                    setState(2);
                    if (adType() == 6) {
                        if (isValid()) {
                            AdCacheManager cacheManager = AdCacheManager.Holder.instance;
                        }
                    } else {
                        AdCacheManager.Holder.instance.putAdInCache(adnSlot(), AdProxy.this, false);
                    }
                }
            });
            return;
        }

        // Only the first transition into the loaded state reports a fill and notifies the load
        // listener. A repeat call only sets state 2 again, which also clears the click and
        // impression flags.
        if (!isLoaded()) {
            if (sendStat) {
                statAdReceived();
            }
            HandlerDispatcher.post(3, new Runnable() {
                @Override
                public void run() {
                    if (null != mLoadListener) {
                        mLoadListener.onAdLoaded(AdProxy.this);
                    }
                }
            });
        }
        setState(2);
    }

    /**
     * The reward stat is reported on every call, with rew_rslt 1 or 0. The listener hears only the
     * first valid reward.
     */
    public void handleAdReward(boolean isValid, Object reward) {
        // Report reward result
        EventParams params = new EventParams("ads_sdk_rew_video");
        AdStats.addAdInfo(params, this);
        params.putInt("rew_rslt", isValid ? 1 : 0);
        AdStats.report(params);

        if (isValid && !mIsRewarded) {
            mIsRewarded = true;
            if (mAdListener != null) {
                mAdListener.onAdRewarded(this, reward);
            }
        }
    }

    /**
     * Stamps both start times so that fill cost and failure durations are measured from here.
     */
    protected void handleAdSent() {
        mStartReqTime = System.currentTimeMillis();
        mSendTime = SystemClock.elapsedRealtime();

        EventParams params = new EventParams("ads_adn_request");
        AdStats.addAdInfo(params, this);
        AdStats.report(params);

        reportAdEvent("load");
    }

    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isClicked() {
        return mIsClicked;
    }

    protected final boolean isDestroyed() {
        return getState() == 6;
    }

    /**
     * Expired once the receive time plus cacheSeconds has passed. For example, received at 10,000
     * ms with 30 seconds gives expiry after 40,000 ms; 1000L keeps the product in long. A proxy
     * never received keeps mReceiveTime 0.
     */
    @Override
    public boolean isExpired() {
        return (mReceiveTime + mConfig.cacheSeconds * 1000L) < SystemClock.elapsedRealtime();
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    @Override
    public boolean isImpressed() {
        return isImpressed;
    }

    protected final boolean isLoaded() {
        return getState() == 2;
    }

    /**
     * Checks if the ad asset is ready to show in the publisher UI.
     */
    @Override
    public boolean isReady() {
        if (isDestroyed()) {
            AdLog.error("ADSDK", "The ad is not ready because it has been destroyed");
            return false;
        }
        return isLoaded() && mAdAssert != null;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Loads the ad.
     */
    public abstract void load();

    /**
     * Sets send, start and receive times to now, so cost is zero and the cache window starts now.
     * The base version loads nothing and returns null.
     */
    public AdResult loadLocalAd(boolean fuseSelf) {
        mSendTime = SystemClock.elapsedRealtime();
        mStartReqTime = System.currentTimeMillis();
        mReceiveTime = SystemClock.elapsedRealtime();
        return null;
    }

    @Override
    public void recordClickEvent(Point clickPoint, ClickElement clickElement, ViewSize adSize) {
        mClickPoint = clickPoint;
        mClickElement = clickElement;
        mAdSize = adSize;
    }

    @Override
    public void setAdProxyListener(InnerAdListener listener) {
        mAdListener = listener;
    }

    public void setAdRequest(AdRequest adRequest) {
        mAdRequest = adRequest;
    }

    /**
     * Sets apk statistics related information.
     *
     * @param scene   Scene of the placement id related to this AdProxy.
     * @param statExt Apk statistics related info.
     */
    public void setApkStatsData(String scene, String statExt) {
        mScene = scene;
        mStatExt = statExt;
    }

    public void setFromCache(boolean isFromCache) {
        mFromCache = isFromCache;
    }

    /**
     * Sets LoadListener.
     *
     * @param listener LoadListener.
     */
    public void setLoadListener(LoadListener listener) {
        mLoadListener = listener;
    }

    /**
     * Entering state 2 resets the click and impression flags; no other state touches them.
     */
    protected void setState(int state) {
        mState = state;
        if (mState == 2) {
            mIsClicked = false;
            isImpressed = false;
            isTriggerImpressed = false;
        }
    }

    /**
     * Sets the receive time that isExpired and compareTo use. Cost is receive minus send, e.g.
     * sent at 1,000 ms and received at 1,450 ms gives 450.
     */
    protected void statAdReceived() {
        isStatAdReceived = true;
        reportAdEvent("filled");

        mReceiveTime = SystemClock.elapsedRealtime();
        long costTime = mReceiveTime - mSendTime;

        EventParams params = new EventParams("ads_adn_fill");
        AdStats.addAdInfo(params, this);
        params.putInt("rslt", 1);
        params.putLong("cost", costTime);
        AdStats.report(params);
    }

    @Override
    public void triggerImpression() {
        if (isTriggerImpressed) {
            return;
        }
        isTriggerImpressed = true;
        String proportion = adViewVisiblePercentForStat();
        EventParams params = new EventParams("ads_adn_show_self");
        AdStats.addAdInfo(params, this);

        params.putString("show_module", "");
        params.putString("show_proportion", proportion != null ? proportion : "");
        params.putInt("ad_ascription", isFromCache() ? 2 : 1);
        AdStats.report(params);
    }

    /**
     * The state becomes 1 before load so that a result delivered synchronously inside load
     * overwrites it. handleAdSent runs first so mSendTime is set before any cost is computed.
     */
    public final void tryLoad() {
        setState(1);
        handleAdSent();
        load();
    }

    /**
     * Updates current AdProxy with the id, stats data, load listener, config id and value of another AdProxy.
     *
     * @param proxy AdProxy.
     */
    public void update(AdProxy proxy) {
        mId = proxy.mId;
        setApkStatsData(proxy.mScene, proxy.mStatExt);
        setLoadListener(proxy.mLoadListener);
        AdProxyConfig c1 = mConfig;
        AdProxyConfig c2 = proxy.getAdnConfig();
        c1.configId = c2.configId;
        c1.value = c2.value;
    }

    /**
     * Adn placement id.
     *
     * @return placement id.
     */
    public String adnPlacementId() {
        return mConfig.placementId;
    }

    /**
     * Returns the ab flags of the cached config of this slot.
     *
     * @return ab flags, or an empty string if there is no config.
     */
    public String abflags() {
        // Looks up the cached config by this proxy's slot, not by its placement id.
        CachedConfig config = ConfigCache.getConfig(adnSlot());
        if (config == null) {
            return "";
        }
        return config.abflags;
    }

    public String adCreativeId() {
        return "";
    }

    @Override
    public int adCreativeType() {
        return mAdAssert != null ? mAdAssert.getCreativeType() : 0;
    }

    @Override
    public String adId() {
        return "";
    }

    @Override
    public int adType() {
        return mConfig.adType;
    }

    @Override
    public float adViewVisiblePercent() {
        // Only display and native ads measure visibility. It is 0 for other types or when there is
        // no container view, which is always so in this base class.
        if (adType() == AdConsts.AD_TYPE_DISPLAY || AdConsts.isNative(adType())) { // get real visibility percentage if adView represents itself
            View adContainView = getAdContainView();
            if (adContainView != null) {
                return ViewUtils.getVisiblePercent(adContainView);
            }
        }
        return 0;
    }

    @Override
    public String adnName() {
        return mConfig == null ? null : mConfig.adnName;
    }

    /**
     * Returns adn slot.
     *
     * @return adn slot.
     */
    @Override
    public String adnSlot() {
        return mConfig == null ? "" : mConfig.slot;
    }

    /**
     * Returns adn strategy id.
     *
     * @return strategy id.
     */
    public String adnStrategyId() {
        return mConfig.strategyId;
    }

    private String adViewVisiblePercentForStat() {
        String proportion = "";
        if (adType() == AdConsts.AD_TYPE_DISPLAY || AdConsts.isNative(adType())) { // get real visibility percentage if adView represents itself
            View adContainView = getAdContainView();
            if (adContainView != null) {
                float percent = ViewUtils.getVisiblePercent(adContainView);
                // Four decimals using the default locale's symbols, e.g. 0.5 gives "0.5000". Other
                // cases yield the empty string.
                return new DecimalFormat("#0.0000").format(percent);
            }
        }

        return proportion;
    }

    /**
     * The record is stored per slot as "count,timestamp". A missing value or one without a comma
     * becomes "0,0", whose timestamp is not today, so the count restarts at 1. For example,
     * "3,<today's millis>" becomes "4,<now>".
     */
    private void handleAdImplRecord(AdProxy proxy) {
        String implRecord = AdPreferenceStore.getImplRecord(proxy.adnSlot());
        if (TextUtils.isEmpty(implRecord) || !implRecord.contains(",")) {
            implRecord = "0,0";
        }
        String[] infos = implRecord.split(",");
        // 1. implRecord has no info of today
        if (!DateUtils.isSameDay(Long.parseLong(infos[1]))) {
            infos[0] = "1";
            infos[1] = String.valueOf(System.currentTimeMillis());
            implRecord = infos[0] + "," + infos[1];
        } else {
            // 2. implRecord has recorded today's impl
            infos[0] = String.valueOf(Integer.parseInt(infos[0]) + 1);
            infos[1] = String.valueOf(System.currentTimeMillis());
            implRecord = infos[0] + "," + infos[1];
        }
        AdPreferenceStore.saveImplRecord(proxy.adnSlot(), implRecord);
    }

    private void reportAdEvent(final String event) {
        // When the config disables reporting, only clicked and impression events are still sent.
        // The event is built now, so it captures the current state, and the request runs on a
        // posted task.
        if (!mConfig.isReportDisabled() || "clicked".equals(event) || "impression".equals(event)) {
            final AdEventInfo info = AdnEventRequester.buildEvent(event, this);
            HandlerDispatcher.post(1, new Runnable() {
                @Override
                public void run() {
                    new AdnEventRequester(info).request();
                }
            });
        }
    }
}
