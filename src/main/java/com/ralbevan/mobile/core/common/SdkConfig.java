/*
 * Mutable SDK settings with a static singleton slot. getInstance throws until code assigns the
 * public instance field, since the constructor does not set it.
 */
package com.ralbevan.mobile.core.common;

public final class SdkConfig {
    public boolean debugEnabled = false;
    public int reportInterval;
    public int logLevel;
    public int volumeScale = 1;
    public boolean useFallback = false;
    public boolean cacheEnabled = false;

    private boolean initialized = false;

    public static SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SdkConfig not initialized yet!");
        }
        return instance;
    }

    public SdkConfig() {
        reset();
    }

    /**
     * Restores four settings and clears initialized; volumeScale and cacheEnabled keep their
     * current values.
     */
    public void reset() {
        debugEnabled = false;
        reportInterval = 10;
        logLevel = 1;
        useFallback = false;
        initialized = false;
    }

}
