/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api;

import org.json.JSONObject;

/** One fetch's settings (key to value) and the token that names that version. */
public final class SettingsData {
    public final JSONObject appSettings;
    public final String token;

    public SettingsData(JSONObject appSettings, String token) {
        this.appSettings = appSettings;
        this.token = token;
    }
}
