/*
 * Stand-in for the maker's remote settings SDK (com.bigo.common.settings; served by no registry), only
 * what the app calls. SettingsManager.java says how the pieces work together.
 */
package com.bigo.common.settings;

import android.content.Context;

/** The application context the SDK was set up with. */
public final class GlobalConfig {
    static volatile Context context;

    private GlobalConfig() {
    }

    public static Context getContext() {
        return context;
    }
}
