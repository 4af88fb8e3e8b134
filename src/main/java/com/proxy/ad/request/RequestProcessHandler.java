/*
 * Runs one ad request through the cache and a pool of network proxies, and reports a single result
 * to a ProcessCallback: 1 with an ad, or 0 with an error. start serves a load from the ad cache
 * when it can and stops a preload when the slot's cache is full. Otherwise it builds the pool and
 * requests it in batches through an executor. The executor reports back through onSuccess and
 * onFailure. resultReturned, readyAd and the remaining pool carry state between those calls, and
 * ads that arrive after the result go to the cache.
 */
package com.proxy.ad.request;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.core.LoadType;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.log.AdLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestProcessHandler implements AdRequestExecutor.ExecutorListener {
    public static final String TAG = RequestProcessHandler.class.getSimpleName();

    protected ProcessCallback callback;
    protected CachedConfig cacheConfig;
    protected RequestContext requestInfo;

    /**
     * Proxies not yet requested. Each batch is removed from it, and a later batch starts only when
     * the last report of the current batch is a failure and no ready ad is held.
     */
    private List<AdProxy> adnPool;
    /**
     * Set once a result has gone to the callback; after that, successes are cached instead of
     * reported.
     */
    private boolean resultReturned = false;
    /**
     * Best non-highest ad loaded so far in a load request. It is held until a higher ad arrives,
     * the whole batch is back, or the batch's last report is a failure.
     */
    protected AdProxy readyAd;
    protected String errorMessages = "";
    protected StringBuilder logBuilder;

    public RequestProcessHandler(RequestContext requestContext, ProcessCallback callback, CachedConfig config) {
        this.requestInfo = requestContext;
        this.callback = callback;
        this.cacheConfig = config;
    }

    public void start() {
        AdLog.info("ads-adn_step_2", "Request start");
        String slot = requestInfo.adRequest.getSlot();
        // A preload only fills the cache and never reads from it; a full cache ends it with code 0
        // before any network is asked.
        if (LoadType.isPreLoad(requestInfo.requestState)) {
            AdLog.info("ads-adn_step_2", "The ad request type is pre load");
            AdLog.info("ads-adn_step_2", "Try to remove expired ads");

            boolean full = AdCacheManager.Holder.instance.isCacheFull(slot);
            if (full) {
                AdLog.info("ads-adn_step_2", "Cache is full, pre load request stop");
                callback.onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_CACHE_FULL, "cache full"));
            } else {
                requestFromAdnPool();
            }
        } else {
            AdLog.info("ads-adn_step_2", "The ad request type is load");
            AdLog.info("ads-adn_step_2", "Try to get available ad from ad cache");
            AdProxy adProxy = AdCacheManager.Holder.instance.getAd(requestInfo.adRequest);
            if (adProxy != null) {
                AdLog.info("ads-adn_step_2", "Hit the ad from ad cache");
                callback.onCompleted(1, adProxy, null);
            } else {
                requestFromAdnPool();
            }
        }
    }

    @Override
    public void onFailure(AdProxy adProxy, AdError adError, boolean isLast) {
        AdLog.info("AdSDK", "RequestProcessHandler:onOneAdError");
        if (!resultReturned) {
            // Failures accumulate as name:message pairs, so two failures give a:x,b:y, and a
            // failure with no proxy is tagged all.
            errorMessages = errorMessages + (adProxy != null ? adProxy.adnName() : "all") + ":" + adError.getErrorMessage()+ ",";
            // Only the last report of a batch decides the outcome: a held ready ad wins, then any
            // proxies left in the pool get a new batch, and only then is failure reported.
            if (isLast) {
                if (readyAd != null) {
                    AdLog.info("ads-adn_step_3", "The available request result has been back though this adn failed, use temp ad variable");
                    callback.onCompletedWithLog(1, readyAd, null, logBuilder.toString());
                } else if (!adnPool.isEmpty()) {
                    AdLog.info("ads-adn_step_3", "All requesting adns are failed, try to start remain request in request pool");
                    onLocalConfigUsed();
                } else {
                    if (adProxy != null) {
                        callback.onCompletedWithLog(0, adProxy, adError, logBuilder.toString());
                    } else {
                        AdLog.info("ads-adn_step_3", "All request adns are failed");
                        callback.onCompletedWithLog(0, null,
                                new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_REQUEST_ADN_ERROR, errorMessages), logBuilder.toString());
                        resultReturned = true;
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(AdProxy adProxy, boolean isHighest, boolean isAllBack) {
        AdLog.info("AdSDK", "RequestProcessHandler:onOneAdLoaded, adn = " + adProxy.adnName() + ", highest = " + isHighest +
                ", allback = " + isAllBack + ", loadType = " + requestInfo.requestState + ", cacheNum = " + cacheConfig.cacheNum);

        AdLog.info("ads-adn_step_3", adProxy.adnName() + ": The available request result has been back: " + resultReturned);
        AdLog.info("ads-adn_step_3", adProxy.adnName() + ": This adn is the highest level: " + isHighest);
        String slot = cacheConfig.slot;

        // Once a result is out, later ads are kept only if caching is on: a preload puts them in
        // the main cache and a load puts them in the sub cache.
        if (resultReturned) {
            if (cacheConfig.isCacheEnabled()) {
                AdLog.info("ads-adn_step_3",  adProxy.adnName() + ": in cache");
                if (LoadType.isPreLoad(requestInfo.requestState)) {
                    AdCacheManager.Holder.instance.putAdInCache(slot, adProxy, false);
                } else {
                    AdCacheManager.Holder.instance.putAdInSubCache(slot, adProxy);
                }
            }
        } else {
            // Any successful preload completes at once, whatever its rank; the true flag is passed
            // only on this first caching.
            if (LoadType.isPreLoad(requestInfo.requestState)) {
                AdCacheManager.Holder.instance.putAdInCache(slot, adProxy, true);
                callback.onCompletedWithLog(1, adProxy, null, logBuilder.toString());

                resultReturned = true;
                AdLog.info("ads-adn_step_3",  adProxy.adnName() + ": preload onProcessCompeleted");
            } else if (isHighest) {
                callback.onCompletedWithLog(1, adProxy, null, logBuilder.toString());

                resultReturned = true;
                AdLog.info("ads-adn_step_3", adProxy.adnName() + ": load onProcessCompeleted");

                if (readyAd != null) {
                    if (cacheConfig.isCacheEnabled()) {
                        AdCacheManager.Holder.instance.putAdInSubCache(slot, readyAd);
                    }
                }
            } else {
                if (readyAd == null) {
                    readyAd = adProxy;
                } else {
                    // Keep the better ad as the ready one and cache the other
                    if (readyAd.compareTo(adProxy) < 0) {
                        AdProxy temp = readyAd;
                        readyAd = adProxy;
                        adProxy = temp;
                    }
                    if (cacheConfig.isCacheEnabled()) {
                        AdCacheManager.Holder.instance.putAdInSubCache(slot, adProxy);
                    }
                }

                // Without a highest-level ad, the result waits until all requested networks are
                // back, then returns the best held ad.
                if (isAllBack) {
                    callback.onCompletedWithLog(1, readyAd, null, logBuilder.toString());

                    resultReturned = true;
                    AdLog.info("ads-adn_step_3",  adProxy.adnName() + ": load all onProcessCompeleted");
                }
            }
        }
    }

    private void onLocalConfigUsed() {
        AdLog.info("AdSDK", "RequestProcessHandler: executeRequest");
        // Both the request count and the timeout depend on the load type.
        int requestSize = cacheConfig.getRequestCount(requestInfo.requestState);
        long timeout = cacheConfig.getTimeout(requestInfo.requestState);

        List<AdProxy> requestAdns = new CopyOnWriteArrayList<>();
        // A fresh log is started for each batch, so the log sent with a result names only the
        // networks of the latest batch.
        logBuilder = new StringBuilder();

        // Batch size is capped by what is left in the pool. With a count of 3 and 5 pooled
        // proxies, the first batch takes 3 and logs a,b,c, which leaves 2 for a second batch of 2.
        int realRequestSize = Math.min(requestSize, adnPool.size());

        for (int i = 0; i < realRequestSize; i++) {
            requestAdns.add(adnPool.get(i));
            logBuilder.append(i == realRequestSize - 1 ? adnPool.get(i).adnName() : adnPool.get(i).adnName() + ",");
        }

        AdLog.info("ads-adn_step_2", "Adns pool size is " + adnPool.size());
        AdLog.info("ads-adn_step_2", "request adns size is " + requestAdns.size() + " and take request Adns out");

        for (int i = 0; i < requestAdns.size(); i++) {
            adnPool.remove(requestAdns.get(i));
        }

        AdLog.info("ads-adn", "Adns pool size is " + adnPool.size());

        AdRequestExecutor adExecutor;

        // Flow mode picks AdLoadExecutor; otherwise the base AdRequestExecutor is used, and both
        // report back to this handler.
        if (cacheConfig.isFlowMode()) {
            adExecutor = new AdLoadExecutor(requestAdns, timeout, this);
        } else {
            adExecutor = new AdRequestExecutor(requestAdns, timeout, this);
        }

        adExecutor.execute();
    }

    private List<AdProxy> buildAdnPool() {
        List<AdProxy> proxies = new CopyOnWriteArrayList<>();
        List<AdProxyConfig> configs = cacheConfig.adnConfigs;
        if (configs != null && !configs.isEmpty()) {
            boolean isPreLoadType = LoadType.isPreLoad(requestInfo.requestState);
            for (AdProxyConfig config : configs) {
                // A config with an unknown ad type passes; otherwise the request must support the
                // config's type.
                boolean adTypeSupported = config.adType == AdConsts.AD_TYPE_UNKNOWN || requestInfo.adRequest.supportAdTypes(config.adType);
                if (!adTypeSupported) {
                    AdLog.error(TAG, "adn:" + config.adnName + "," + config.adType + "  is not supported");
                    continue;
                }
                AdProxy proxy = requestInfo.callback.createAdProxy(requestInfo.getContext(), requestInfo.adRequest, config);
                if (proxy == null) {
                    AdLog.error(TAG, "adn:" + config.adnName + "," + config.adType + "  not exists");
                } else {
                    proxy.setApkStatsData(requestInfo.adRequest.getScene(), requestInfo.adRequest.getStatExt());
                    // Preloads keep only cacheable proxies, while load requests keep every created
                    // proxy.
                    boolean accepted = !isPreLoadType || proxy.isCacheable();
                    if (accepted) {
                        proxies.add(proxy);
                    } else {
                        AdLog.error(TAG, "adn:" + config.adnName + "," + config.adType + "  is forbidden in pre load type mode");
                    }
                }
            }
        }

        return proxies;
    }

    protected final void requestFromAdnPool() {
        AdStats.logRequest(requestInfo.adRequest, requestInfo.requestState, cacheConfig.statType);
        AdLog.info("ads-adn_step_2", "Hit no ads from ad cache, request Adns created");
        adnPool = buildAdnPool();
        // An empty pool, whether from no configs, unsupported types or missing factories, ends the
        // request with code 0 and the empty adn error.
        if (adnPool.isEmpty()) {
            AdLog.info("ads-adn_step_2", "request Adns is empty, request stop!");
            callback.onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_EMPTY_ADN, "empty adn"));
        } else {
            onLocalConfigUsed();
        }
    }

    public interface ProcessCallback {
        void onCompleted(int result, AdProxy adProxy, AdError adError);

        void onCompletedWithLog(int result, AdProxy adProxy, AdError adError, String log);
    }
}
