/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences: each group's version and token, and the latest token fetched. */
public final class LocalSettingsPrefs {
    private static volatile LocalSettingsPrefs instance;
    public final SharedPreferences prefs;

    private LocalSettingsPrefs(Context context) {
        prefs = context.getSharedPreferences("settings_sdk_local", Context.MODE_PRIVATE);
    }

    public static LocalSettingsPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalSettingsPrefs.class) {
                if (instance == null) {
                    instance = new LocalSettingsPrefs(context);
                }
            }
        }
        return instance;
    }

    /** A key of the process named (the empty name: this one). */
    public static String key(String name, String process) {
        return name + process;
    }
}
