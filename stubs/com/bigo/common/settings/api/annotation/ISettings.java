/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api.annotation;

import com.bigo.common.settings.api.SettingsData;

/** A settings group; null data means: load the latest settings kept, if this group has not seen them. */
public interface ISettings {
    void updateSettings(SettingsData settingsData);
}
