package com.proxy.ad.core.config;

import com.proxy.ad.storage.AdPreferenceStore;
import com.proxy.ad.storage.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each slot's config, in memory and in the "sp_ad_config" preferences, and takes the token
 * and global part of the config server's reply.
 */
public final class ConfigCache {
    private static final String SP_CONFIG = "sp_ad_config";
    private static final Map<String, CachedConfig> configs = new HashMap<>();

    /**
     * Stores the reply data of a config request for the slot and returns its config id; 0 when
     * the data is not a config.
     */
    public static long save(String slot, String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
        String token = json.optString("token");
        if (token.length() > 0) {
            AdPreferenceStore.setToken(token);
            AdPreferenceStore.setTokenLastCheckTime(System.currentTimeMillis());
        }
        JSONObject global = json.optJSONObject("global");
        if (global != null) {
            AdPreferenceStore.setGlobalConfig(global.toString());
            GlobalConfig.Holder.instance.update(global);
        }
        JSONObject slotJson = json.optJSONObject("slot");
        if (slotJson == null) {
            return 0;
        }
        CachedConfig config = CachedConfig.fromJson(slot, slotJson);
        synchronized (configs) {
            configs.put(slot, config);
        }
        SharedPreferenceManager.put(SP_CONFIG, slot, slotJson.toString(), 3);
        return slotJson.optLong("config_id");
    }

    public static CachedConfig load(String slot) {
        synchronized (configs) {
            CachedConfig config = configs.get(slot);
            if (config != null) {
                return config;
            }
        }
        String stored = (String) SharedPreferenceManager.get(SP_CONFIG, slot, "", 3);
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        try {
            CachedConfig config = CachedConfig.fromJson(slot, new JSONObject(stored));
            synchronized (configs) {
                CachedConfig current = configs.get(slot);
                if (current != null) {
                    return current;
                }
                configs.put(slot, config);
            }
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public static CachedConfig getConfig(String slot) {
        return load(slot);
    }

    public static CachedConfig getSlotConfig(String slot) {
        return load(slot);
    }

    public static boolean hasLocal(String slot) {
        return load(slot) != null;
    }

    /**
     * A config is valid until its expiry time (ms since the epoch).
     */
    public static boolean isValid(CachedConfig config) {
        return config != null && config.expireTime > System.currentTimeMillis();
    }
}
