/*
 * Runs one ad load for a slot as a chain of async callbacks. start posts a ConfigRequester job to
 * a dispatcher queue, and the result comes back either as onConfigReceived, which counts as a
 * config failure, or as onLocalConfigUsed. That path checks the cached slot config, the global
 * state, the network type, the show count and the show interval, then hands off to a
 * RequestProcessHandler, or to a BrandRequester for brand slots. The completion callbacks store
 * endTime and turn status 1 or 0 into one onAdLoaded or onAdFailed call. startTime and endTime
 * both come from elapsedRealtime, so their difference is a duration.
 */
package com.proxy.ad.request;

import android.content.Context;
import android.os.SystemClock;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.config.ConfigCache;
import com.proxy.ad.core.config.GlobalConfig;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.Response;
import com.proxy.ad.device.NetworkUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class AdRequestSession implements ConfigRequester.Callback, RequestProcessHandler.ProcessCallback {

    public static final String TAG = AdRequestSession.class.getSimpleName();

    /**
     * Shared by all sessions, so the numeric prefix of requestId rises by one for each session
     * built in the process.
     */
    private static AtomicInteger sIdCounter = new AtomicInteger();

    private RequestCallback callback;

    public String message = "";

    public RequestContext request;

    public String requestId;

    public long startTime;

    public long endTime;

    /**
     * Returns the wrapped ad request's id, not the requestId field built in the constructor.
     */
    public final String getRequestId() {
        return request.adRequest.getId();
    }

    @Override
    public final void onCompleted(int status, AdProxy ad, AdError error) {
        AdLog.info("AdSDK", "AdRequestSession:onProcessCompeleted , status = " + status + "" + ad);
        endTime = SystemClock.elapsedRealtime();
        // Status 1 with a null ad becomes a failure with ERROR_SUB_CODE_SUCC_BUT_AD_NULL; a status
        // other than 1 or 0 reaches no callback at all.
        if (status == 1) {
            if (ad != null) {
                callback.onAdLoaded(this, ad);
            } else {
                final AdError adError = new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_SUCC_BUT_AD_NULL, "success but ad is null");
                callback.onAdFailed(this, adError);
            }
        } else if (status == 0) {
            callback.onAdFailed(this, error);
        }
    }

    @Override
    public final void onCompletedWithLog(int status, AdProxy ad, AdError error, String message) {
        AdLog.info("AdSDK", "AdRequestSession:onProcessCompeleted , status = " + status + "" + ad);
        endTime = SystemClock.elapsedRealtime();
        // Same dispatch as onCompleted, but the processing log is kept in the public message field
        // so the callback receivers can read it from the session.
        this.message = message;
        // status回调，ad和error, 只能有一个存在，或者都不存在。其中error只有在ad不存在的时候才可能存在。
        if (status == 1) {
            if (ad != null) {
                callback.onAdLoaded(this, ad);
            } else {
                final AdError adError = new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_SUCC_BUT_AD_NULL, "success but ad is null");
                callback.onAdFailed(this, adError);
            }
        } else if (status == 0) {
            callback.onAdFailed(this, error);
        }
    }

    public AdRequestSession(RequestContext request, RequestCallback callback) {
        // E.g. the third session built gets "3-" followed by the current wall-clock millis.
        requestId = "" + sIdCounter.incrementAndGet() + "-" + System.currentTimeMillis();
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onConfigReceived(Response resp) {
        // Reaching this callback always ends the session as a failure, with the response text or
        // "response is null" appended.
        String msg = resp == null ? "response is null" : resp.toString();
        onCompleted(0, null,
                new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_CONFIG_ERROR, "config failed:" + msg));
    }

    public final void start() {
        AdLog.info("AdSDK", "AdRequestSession:start");
        startTime = SystemClock.elapsedRealtime();
        // Config fetching runs on dispatcher queue 3, not on the caller's thread, so start returns
        // before any callback fires.
        HandlerDispatcher.post(3, new Runnable() {
            @Override
            public void run() {
                ConfigRequester.createRequester(request.adRequest, AdRequestSession.this).start();
            }
        });
    }

    @Override
    public final void onLocalConfigUsed() {
        AdLog.info("", "Start to fetch Ad");
        CachedConfig config = ConfigCache.getSlotConfig(request.adRequest.getSlot());
        if (config == null) {
            AdLog.info("", "get a null config, request stop!");
            onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_CONFIG_EMPTY, "empty config"));
            return;
        }
        boolean slotEnabled;
        // Any global state other than 1 disables every slot, whatever the slot's own state is.
        if (GlobalConfig.Holder.instance.globalState != 1) {
            AdLog.warn("", "global state is 0.");
            slotEnabled = false;
        } else {
            slotEnabled = config.state == 1;
        }
        if (!slotEnabled) {
            AdLog.info("", "the slot config is unable, request stop!");
            onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_SLOT_DISABLED, "slot disabled"));
            return;
        }

        GlobalConfig globalConfig = GlobalConfig.Holder.instance;
        boolean allowed = true;
        // A netLimit of 0 means no limit; otherwise Wi-Fi always passes, 4G needs netLimit at most
        // 2, 3G at most 1, and 2G only 0, so 2G is blocked whenever a limit is set. E.g. netLimit
        // 2 allows 4G but rejects 3G. A null application context or a type matching no check stays
        // allowed.
        if (globalConfig.netLimit != 0) {
            final Context ctx = AppContextHolder.application;
            if (ctx != null) {
                final int netType = NetworkUtils.getNetworkType(ctx);
                if (!NetworkUtils.isWifi(netType)) {
                    if (NetworkUtils.is4G(netType)) {
                        allowed = globalConfig.netLimit <= 2;
                    } else if (NetworkUtils.is3G(netType)) {
                        allowed = globalConfig.netLimit <= 1;
                    } else if (NetworkUtils.is2G(netType)) {
                        allowed = globalConfig.netLimit == 0;
                    }
                }
            }
        }
        if (!allowed) {
            AdLog.info("", "the slot config is disallow in the strict network, request stop!");
            onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_NETWORK_TYPE_DISALLOW, "Current network type is not allow"));
            return;
        }

        // data[0] is parsed as the show count and data[1] as the last show time in millis; a
        // showLimit or showInterval of zero or less turns its check off. E.g. showInterval 60000
        // with the last show 30 s ago fails as time limited.
        String[] data = CachedConfig.getShowRecord(config.slot);
        if ((config.showLimit > 0) && (Integer.parseInt(data[0]) >= config.showLimit)) {
            AdLog.info("", "show limited");
            onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_SHOW_LIMITED, "show limited"));
            return;
        }
        if ((config.showInterval > 0) && (Long.parseLong(data[1]) + config.showInterval > System.currentTimeMillis())) {
            AdLog.info("", "time limited");
            onCompleted(0, null, new AdError(AdError.ERROR_CODE_INTERNAL_ERROR, AdError.ERROR_SUB_CODE_TIME_LIMITED, "time limited"));
            return;
        }

        // Both handlers get this session as their ProcessCallback, so their results come back
        // through onCompleted or onCompletedWithLog.
        boolean brand = config.isBrand();
        RequestProcessHandler requester = null;
        if (brand) {
            requester = new BrandRequester(request, this, config);
        } else {
            requester = new RequestProcessHandler(request, this, config);
        }
        requester.start();
    }

    public interface RequestCallback {

        void onAdLoaded(AdRequestSession session, AdProxy ad);

        void onAdFailed(AdRequestSession session, AdError error);
    }
}
