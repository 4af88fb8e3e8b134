/*
 * fromJson turns a slot's config JSON into flat fields, plus one AdProxyConfig for each object in
 * the adns array. The load-type getters then pick the preload or normal request count and timeout
 * from those fields. getShowRecord reads the slot's impression record from AdPreferenceStore as a
 * comma-separated pair.
 */
package com.proxy.ad.core.config;

import android.text.TextUtils;

import com.proxy.ad.storage.AdPreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot's config as the config server sent it, kept until its expiry time.
 */
public final class CachedConfig {
    public String slot;
    public String configId;
    public String abflags;
    public int state;
    public int showLimit;
    public long showInterval;
    public long brandInterval;
    public int brand;
    public int cacheNum;
    public int maxCacheNum;
    public int statType;
    public int flowMode;
    public int requestCount;
    public int preloadRequestCount;
    public long timeout;
    public long preloadTimeout;
    public int videoSound;
    public int autoRepeat;
    /**
     * An absolute time in ms, read straight from expire_time; it is 0 when the key is absent.
     */
    public long expireTime;
    public List<AdProxyConfig> adnConfigs = new ArrayList<>();

    static CachedConfig fromJson(String slot, JSONObject json) {
        CachedConfig config = new CachedConfig();
        config.slot = slot;
        // The id is kept as a number on each AdProxyConfig and as its decimal text here; a missing
        // id becomes 0 and "0".
        long id = json.optLong("config_id");
        config.configId = String.valueOf(id);
        config.abflags = json.optString("abflags");
        config.state = json.optInt("state");
        config.showLimit = json.optInt("show_limit");
        config.showInterval = json.optLong("show_interval");
        config.brand = json.optInt("brand");
        config.brandInterval = json.optLong("brand_interval");
        config.cacheNum = json.optInt("cache_num");
        config.maxCacheNum = json.optInt("max_cache_num");
        config.statType = json.optInt("stat_type");
        config.flowMode = json.optInt("flow_mode");
        // Defaults chain: with no request_count it is 1 and preload_request_count falls back to
        // it, so {} gives 1 and 1. The same holds for timeout (5000 ms) and preload_timeout.
        config.requestCount = json.optInt("request_count", 1);
        config.preloadRequestCount = json.optInt("preload_request_count", config.requestCount);
        config.timeout = json.optLong("timeout", 5000);
        config.preloadTimeout = json.optLong("preload_timeout", config.timeout);
        config.videoSound = json.optInt("video_sound");
        config.autoRepeat = json.optInt("auto_repeat");
        config.expireTime = json.optLong("expire_time");
        JSONArray adns = json.optJSONArray("adns");
        if (adns != null) {
            for (int i = 0; i < adns.length(); i++) {
                JSONObject adn = adns.optJSONObject(i);
                // Entries of adns that are not objects are skipped, so adnConfigs may be shorter
                // than the array.
                if (adn != null) {
                    config.adnConfigs.add(AdProxyConfig.fromJson(slot, id, adn));
                }
            }
        }
        return config;
    }

    /**
     * The slot's impression record as {count, time of the last impression}; "0", "0" when none.
     */
    public static String[] getShowRecord(String slot) {
        String record = AdPreferenceStore.getImplRecord(slot);
        // A missing record, or one without a comma, is replaced by "0,0". split drops trailing
        // empty parts, so "3,1700" gives {"3", "1700"} but "3," gives only {"3"}.
        if (TextUtils.isEmpty(record) || !record.contains(",")) {
            record = "0,0";
        }
        return record.split(",");
    }

    public boolean isBrand() {
        return brand == 1;
    }

    public boolean isCacheEnabled() {
        return cacheNum > 0;
    }

    public boolean isFlowMode() {
        return flowMode == 1;
    }

    public int getRequestCount(int loadType) {
        // LoadType.PRELOAD (2) selects the preload value; LOAD (1) and any other number select the
        // normal one.
        return com.proxy.ad.core.LoadType.isPreLoad(loadType) ? preloadRequestCount : requestCount;
    }

    public long getTimeout(int loadType) {
        return com.proxy.ad.core.LoadType.isPreLoad(loadType) ? preloadTimeout : timeout;
    }
}
