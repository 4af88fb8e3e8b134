/*
 * Decides, per ad slot, whether an ad request may go ahead on the locally cached config or must
 * wait for a fresh one from the server, and signals the caller through Callback. createRequester
 * picks one of two start strategies from ConfigSettings. Both strategies call useLocalConfig
 * and/or fetchConfig. The server reply arrives in onResponse, which saves it to ConfigCache,
 * reports timing stats and consults configUsed so that it does not repeat onLocalConfigUsed after
 * start has already called it.
 */
package com.proxy.ad.request;

import android.text.TextUtils;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.delgate.OnNetConnctListener;
import com.proxy.ad.adsdk.network.NetConnectClient;
import com.proxy.ad.adsdk.network.PayloadRequest;
import com.proxy.ad.adsdk.network.payload.SlotPayload;
import com.proxy.ad.adsdk.report.EventParams;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.util.StringUtils;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.config.ConfigCache;
import com.proxy.ad.core.config.ConfigSettings;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.Response;
import com.proxy.ad.storage.AdPreferenceStore;
import com.proxy.ad.storage.SharedPreferenceManager;

public abstract class ConfigRequester implements OnNetConnctListener {

    public interface Callback {

        /**
         * 本地配置可使用（未更新或者更新失败）
         */
        void onLocalConfigUsed();

        /**
         * 更新配置的服务端返回
         *
         * @param response 网络请求返回
         */
        void onConfigReceived(Response response);
    }

    Callback callback;
    String slot;               // 用于发送配置请求和查询本地配置
    /**
     * Set by start to whether the local config was judged usable; reported inverted as n_rt in the
     * config stats.
     */
    boolean localConfigValid = false;
    /**
     * Becomes true once onLocalConfigUsed has been called.
     */
    boolean configUsed = false;
    private AdRequest request;
    /**
     * Set when the config request is sent; onResponse derives the reported cost from it.
     */
    private long requestTime = 0;

    ConfigRequester(AdRequest request, Callback callback) {
        this.callback = callback;
        this.request = request;
        this.slot = request.getSlot();
    }

    /**
     * Strategy 0 selects CachedConfigRequester; any other value selects ExpiringConfigRequester.
     */
    static ConfigRequester createRequester(AdRequest request, Callback callback) {
        ConfigSettings settings = ConfigSettings.InstanceHolder.instance;
        if (settings.strategy == 0) {
            AdLog.debug("ads-config_step_1", "Prepare requesting config, using strategy 1: "
                    + "Request ads as long as local config exists");
            return new CachedConfigRequester(request, callback);
        } else {
            AdLog.debug("ads-config_step_1", "Prepare requesting config, using strategy 2: "
                    + "Request a new config first if the config expires");
            return new ExpiringConfigRequester(request, callback);
        }
    }

    public abstract void start();

    /**
     * Notifies the callback first and then marks the config as used, so onResponse knows not to
     * notify again.
     */
    final void useLocalConfig() {
        callback.onLocalConfigUsed();
        configUsed = true;
    }

    final void fetchConfig(CachedConfig lastConfig) {
        AdLog.debug("ads-config_step_1", "Config cache is invalid, try to update");
        AdStats.record(1); // Config strategy 1,2 只有config不存在或者配置过期才会请求config
        NetConnectClient client = new NetConnectClient();
        // Without a previous config, an empty config id is sent.
        String configId = lastConfig == null ? "" : lastConfig.configId;
        SlotPayload payload = new SlotPayload(slot, configId);
        ConfigSettings s = ConfigSettings.InstanceHolder.instance;
        // A host set in ConfigSettings replaces the default config endpoint URL.
        String url = StringUtils.isEmpty(s.host) ? ApiHosts.getConfigUrl(): s.host;
        PayloadRequest request = new PayloadRequest(url, payload);
        client.sendRequest(request, this);
        requestTime = System.currentTimeMillis();
    }

    @Override
    public void onResponse(final Response response) {
        // Handling is posted through HandlerDispatcher, so cache writes, callbacks and stats run
        // there rather than inline in the network callback.
        HandlerDispatcher.post(3, new Runnable() {
            @Override
            public void run() {
                long id;
                if (response.isSuccess()) {
                    // The id returned by ConfigCache.save is reported as cid; a failed response
                    // reports 0.
                    id = ConfigCache.save(slot, response.body());
                    AdLog.debug("ads-config_step_1", "Fetch config successfully, update config cache");
                    if (configUsed) {
                        AdLog.debug("ads-config_step_1", "Local config has been used before, do nothing with config");
                    } else {
                        // If the caller is still waiting, the freshly saved cache now backs the
                        // local config, so onLocalConfigUsed serves as the success signal.
                        useLocalConfig();
                        AdLog.debug("ads-config_step_1", "jumping to fetch Ad");
                    }
                } else {
                    AdLog.debug("ads-config_step_1", "Fetch config failed, please check the network");
                    AdStats.record(1, AdError.getNetWorkError(response.getStatusCode(), response.getMsg()));
                    id = 0;
                    // On failure, a waiting caller falls back to any local config. Only when none
                    // exists does it receive the failed response through onConfigReceived, the
                    // only place the code here calls that method.
                    if (!configUsed) {
                        if (ConfigCache.hasLocal(slot)) {
                            useLocalConfig();
                        } else {
                            callback.onConfigReceived(response);
                        }
                    }
                }
                //数据埋点
                long cost = System.currentTimeMillis() - requestTime;
                // Both branches report the same fields; failures add the error code, sub code and
                // message.
                if (response.isSuccess()) {
                    EventParams params = new EventParams("ads_sdk_config");
                    params.put("slot", slot);
                    params.put("rslt", response.isSuccess());
                    params.put("n_rt", !localConfigValid);
                    params.put("cost", cost);
                    params.put("cid", id);
                    params.put("app_scene", request.getScene());
                    params.put("stat_ext", request.getStatExt());
                    AdStats.report(params);
                } else {
                    AdError e = AdError.getConfigError(response.getStatusCode(), response.getMsg());
                    EventParams params = new EventParams("ads_sdk_config");
                    params.put("slot", slot);
                    params.put("rslt", response.isSuccess());
                    params.put("n_rt", !localConfigValid);
                    params.put("cost", cost);
                    params.put("cid", id);
                    params.put("app_scene", request.getScene());
                    params.put("stat_ext", request.getStatExt());
                    params.put("e_code", e.getErrorCode());
                    params.put("s_code", e.getErrorSubCode());
                    params.put("error", e.getErrorMessage());
                    AdStats.report(params);
                }
            }
        });

    }

    static final class CachedConfigRequester extends ConfigRequester {

        CachedConfigRequester(AdRequest request, Callback callback) {
            super(request, callback);
        }

        @Override
        public final void start() {
            AdLog.debug("ads-config_step_1", "Start to fetch config");
            // Use the local config if it exists and the token is still fresh.
            // When local config doesn't exist, wait for the remote data.

            boolean hasLocalConfig = false;
            if (ConfigCache.hasLocal(slot)) {
                // The token must be present and checked within the last 23 hours.
                if (!TextUtils.isEmpty(AdPreferenceStore.getToken())
                        && System.currentTimeMillis() - ((Long) SharedPreferenceManager.get("sp_ads",
                        "sp_token_last_check_ts", Long.valueOf(0L), 1)).longValue() <= 82800000L) {
                    hasLocalConfig = true;
                }
            }
            localConfigValid = hasLocalConfig;
            AdLog.debug("ads-config_step_1", "hasLocalConfig = " + localConfigValid);
            if (localConfigValid) {
                useLocalConfig();
            }

            AdLog.debug("ads-config_step_1", "Check if the config cache is valid");
            //判断config cache是否存在
            //config cache 不存在，配置更新 从网上获取
            CachedConfig cachedConfig = ConfigCache.load(slot);

            // Example: local config present, token set and last checked 10 hours ago, but the
            // cached config no longer valid. The caller is told to use the local config at once
            // and a fetch still runs; when that fetch succeeds the cache is updated, but
            // configUsed stops a second callback.
            if (!localConfigValid || !ConfigCache.isValid(cachedConfig)) {
                fetchConfig(cachedConfig);
            } else {
                AdLog.debug("ads-config_step_1", "config cache is still valid");
            }
        }
    }

    static final class ExpiringConfigRequester extends ConfigRequester {

        ExpiringConfigRequester(AdRequest request, Callback callback) {
            super(request, callback);

        }

        /**
         * Only a valid cached config is used immediately. Otherwise the caller waits until
         * onResponse delivers either onLocalConfigUsed or onConfigReceived.
         */
        @Override
        public final void start() {
            AdLog.debug("ads-config_step_1", "Start to fetch config");

            CachedConfig lastConfig = ConfigCache.load(slot);
            localConfigValid = ConfigCache.isValid(lastConfig);
            AdLog.debug("ads-config_step_1", "Check if the config cache is valid: " + localConfigValid);

            if (localConfigValid) {
                // Use the local config.
                useLocalConfig();
            } else {
                // Otherwise, request the latest config from the server.
                fetchConfig(lastConfig);
            }
        }
    }

}
