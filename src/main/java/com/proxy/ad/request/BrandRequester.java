/*
 * Limits how often brand slots load and reports the outcome. start chooses an interval and loads
 * from the ADN pool only when more than that has passed since the stored last-request time, which
 * it then updates. The callbacks keep the latest ready ad in readyAd and add each failure to
 * errorMessages. When loading ends, a ready ad is reported as success, otherwise the collected
 * errors go back with the log.
 */
package com.proxy.ad.request;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.storage.SharedPreferenceManager;

public final class BrandRequester extends RequestProcessHandler {

    public BrandRequester(RequestContext requestContext, ProcessCallback callback, CachedConfig config) {
        super(requestContext, callback, config);
    }

    @Override
    public final void start() {
        final String slotId = cacheConfig.slot;
        final boolean isTest = ApiHosts.testMode;
        final long lastRequest = (long)SharedPreferenceManager.get("sp_ad_openscreen", "sp_brand_last_request_ts_" + slotId, 0, 1);
        final int intervalFromConfig = (Integer)SharedPreferenceManager.get("sp_ad_openscreen", "sp_brand_request_interval_" + cacheConfig.slot, 0, 0);
        long interval = 0;
        // In test mode with the flag stored as false the interval is 1 ms; a stored interval of 0
        // or above brandInterval falls back to brandInterval. E.g. brandInterval 60000 with stored
        // 30000 gives 30000, while stored 90000 gives 60000.
        if (isTest && !(boolean)SharedPreferenceManager.get("", "sp_brand_request_interval_flag", Boolean.TRUE, 4)) {
            interval = 1;
        } else if (intervalFromConfig != 0 && intervalFromConfig <= cacheConfig.brandInterval) {
            interval = intervalFromConfig;
        } else {
            interval = cacheConfig.brandInterval;
        }
        // An interval of zero or less always blocks, and the timestamp is saved before loading, so
        // failed loads count too.
        boolean require = (interval > 0 && interval < System.currentTimeMillis() - lastRequest);
        if (require) {
            String adUnitId = cacheConfig.slot;
            long currentTime = System.currentTimeMillis();
            SharedPreferenceManager.put("sp_ad_openscreen", "sp_brand_last_request_ts_" + adUnitId, currentTime, 1);
            requestFromAdnPool();
        } else {
            callback.onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR,
                    AdError.ERROR_SUB_CODE_BRAND_REQ_FRIQUENT,
                    "brand request too frequently"));
        }
    }

    @Override
    public final void onFailure(final AdProxy failedAdProxy, final AdError error, boolean isLoadFailed) {
        final String failedInfo = failedAdProxy == null ? "all" : failedAdProxy.adnName();
        errorMessages += failedInfo + ":" + error.getErrorMessage() + ",";
        if (isLoadFailed) {
            if (readyAd != null) {
                if (readyAd.isValid()) {
                    AdCacheManager cacheManager = AdCacheManager.Holder.instance;
                }
                callback.onCompleted(1, readyAd, null);
            } else {
                callback.onCompletedWithLog(0, null,
                        new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_REQUEST_ADN_ERROR, errorMessages),
                        logBuilder.toString());
            }
        }
    }

    @Override
    public final void onSuccess(final AdProxy adProxy, boolean cached, boolean isLoadFinished) {
        // Each success overwrites readyAd, so onFailure reports the latest one if loading ends on
        // a failure.
        readyAd = adProxy;
        if (isLoadFinished) {
            if (readyAd.isValid()) {
                AdCacheManager cacheManager = AdCacheManager.Holder.instance;
            }
            callback.onCompletedWithLog(1, adProxy, null, logBuilder.toString());
        }
    }

}
