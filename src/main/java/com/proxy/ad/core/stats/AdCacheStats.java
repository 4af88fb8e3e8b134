package com.proxy.ad.core.stats;

import com.proxy.ad.adsdk.report.EventParams;

/**
 * Stat events of the ad cache.
 */
public final class AdCacheStats {

    /** num ads of the slot were dropped from the cache. */
    public static void recordRemoved(String slot, int num) {
        EventParams params = new EventParams("ads_sdk_cache");
        params.putString("slot", slot);
        params.putInt("removed", num);
        AdStats.report(params);
    }
}
