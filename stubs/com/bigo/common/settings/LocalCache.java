/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings;

import android.content.Context;

import com.bigo.common.settings.api.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/** The latest settings fetched, kept with their token; the token is also the global latest one. */
public final class LocalCache {
    private static volatile LocalCache instance;
    private final LocalSettingsPrefs prefs;

    private LocalCache(Context context) {
        prefs = LocalSettingsPrefs.getInstance(context);
    }

    public static LocalCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalCache.class) {
                if (instance == null) {
                    instance = new LocalCache(context);
                }
            }
        }
        return instance;
    }

    void save(SettingsData data) {
        prefs.prefs.edit()
                .putString("latest_settings", data.appSettings != null ? data.appSettings.toString() : "{}")
                .putString(LocalSettingsPrefs.key("key_latest_update_token", ""), data.token)
                .apply();
    }

    /** The latest settings of the process named (the empty name: this one), or null when none is kept. */
    public SettingsData getSettingsData(String process) {
        String json = prefs.prefs.getString("latest_settings" + process, null);
        if (json == null) {
            return null;
        }
        try {
            return new SettingsData(new JSONObject(json),
                    prefs.prefs.getString(LocalSettingsPrefs.key("key_latest_update_token", process), ""));
        } catch (JSONException e) {
            return null;
        }
    }
}
