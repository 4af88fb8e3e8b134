package com.proxy.ad.adsdk.init;

import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.core.config.GlobalConfig;
import com.proxy.ad.storage.AdPreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readies what the SDK needs before its first request: the global config that the config server
 * sent in an earlier run.
 */
public final class SdkInitializer {

    public static void init() {
        String stored = AdPreferenceStore.getGlobalConfig();
        if (stored != null && !stored.isEmpty()) {
            try {
                GlobalConfig.Holder.instance.update(new JSONObject(stored));
            } catch (JSONException e) {
                // a damaged value keeps the defaults
            }
        }
    }

    public static void init(InitParam initParam) {
        init();
    }
}
