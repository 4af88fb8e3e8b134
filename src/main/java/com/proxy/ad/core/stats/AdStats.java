package com.proxy.ad.core.stats;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.report.EventParams;
import com.proxy.ad.adsdk.report.EventReporter;
import com.proxy.ad.core.proxy.AdProxy;

/**
 * Builds the SDK's stat events and hands them to EventReporter.
 */
public final class AdStats {

    public static void report(EventParams params) {
        EventReporter.report(params.eventId, params.params);
    }

    /** A step of the SDK start ("start", "success"). */
    public static void logStep(String step) {
        EventParams params = new EventParams("ads_sdk_ini");
        params.putString("step", step);
        report(params);
    }

    /** A request of the given kind (1 config, 3 events) was sent. */
    public static void record(int type) {
        EventParams params = new EventParams("ads_sdk_request");
        params.putInt("type", type);
        report(params);
    }

    /** A request of the given kind failed. */
    public static void record(int type, AdError error) {
        EventParams params = new EventParams("sdk_net_error");
        params.putInt("type", type);
        addError(params, error);
        report(params);
    }

    public static void markRequest(int type) {
        record(type);
    }

    public static void markRequestFailed(int type, AdError error) {
        record(type, error);
    }

    /** The app asked for an ad of the slot. */
    public static void logRequest(AdRequest request, int loadType, int statType) {
        EventParams params = new EventParams("ads_app_request");
        params.putString("slot", request.getSlot());
        params.putString("app_scene", request.getScene());
        params.putInt("load_type", loadType);
        params.putInt("stat_type", statType);
        report(params);
    }

    /** Adds what identifies the proxy's ad to an event. */
    public static void addAdInfo(EventParams params, AdProxy proxy) {
        params.putString("slot", proxy.adnSlot());
        params.putString("adn", proxy.adnName());
        params.putString("placement", proxy.adnPlacementId());
        params.putInt("ad_type", proxy.adType());
        params.putLong("cid", proxy.getConfigId());
        params.putString("app_scene", proxy.getScene());
        params.putString("stat_ext", proxy.getStatExt());
    }

    /** The network failed to fill the proxy after cost ms. */
    public static void reportAdLoadFailed(AdProxy proxy, long cost, AdError error) {
        EventParams params = new EventParams("ads_adn_fill");
        addAdInfo(params, proxy);
        params.putBoolean("rslt", false);
        params.putLong("cost", cost);
        addError(params, error);
        report(params);
    }

    private static void addError(EventParams params, AdError error) {
        if (error != null) {
            params.putInt("e_code", error.getErrorCode());
            params.putInt("s_code", error.getErrorSubCode());
            params.putString("error", error.getErrorMessage());
        }
    }
}
