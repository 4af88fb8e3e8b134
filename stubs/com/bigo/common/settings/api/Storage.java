/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings.api;

/** A settings group's stored values; puts are written on apply. */
public interface Storage {
    boolean contains(String key);

    int getInt(String key);

    String getString(String key);

    boolean getBoolean(String key);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void apply();
}
