/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api;

import java.util.HashMap;
import java.util.Map;

public final class SettingResponse {
    public boolean success;
    public SettingsData settingsData;
    /** The experiment (vid) each setting's value belongs to. */
    public final Map<String, String> vids = new HashMap<>();

    public boolean getSuccess() {
        return success;
    }
}
