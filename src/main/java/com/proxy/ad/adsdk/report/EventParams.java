/*
 * Gathers one event's fields as strings in a ConcurrentHashMap. On construction the map is seeded
 * with an SDK version and, when AdConfig's initParam is set, the app name, version flag and user
 * id. The public params map and eventId match EventReporter.report's two arguments.
 */
package com.proxy.ad.adsdk.report;

import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventParams {

    public Map<String, String> params;
    public String eventId;

    public EventParams(String eventId) {
        params = new ConcurrentHashMap<>();
        this.eventId = eventId;
        putString("sdk_v", "0.1.1");

        InitParam initParam = AdConfig.getInstance().initParam;
        if (initParam != null) {
            putString("app_name", initParam.getPackageName());
            putString("ve_f", initParam.getVersionFlag());
            putString("userid", initParam.getUserId());
        }
    }

    /**
     * Skips the pair when StringUtils.isEmpty reports either the key or the value as empty, so
     * blank fields never reach params.
     */
    public final void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * ConcurrentHashMap rejects null keys, so a null key here throws NullPointerException instead
     * of being skipped as it is in putString.
     */
    public final void putInt(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public final void putLong(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * Booleans are stored as "1" or "0", never as "true" or "false".
     */
    public final void putBoolean(String key, boolean value) {
        params.put(key, String.valueOf(value ? 1 : 0));
    }

    /**
     * Puts a value of any kind, each the way its own put method sends it; null is left out.
     */
    public final void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("eventId = ").append(eventId).append(":");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Every pair ends with a comma, so eventId x with a=1 prints "eventId = x:a=1,". Entry
            // order follows the map, not the order of insertion.
            buffer.append(entry.getKey() + "=" + entry.getValue() + ",");
        }
        return buffer.toString();
    }
}
