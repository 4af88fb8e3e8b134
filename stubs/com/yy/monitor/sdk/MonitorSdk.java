package com.yy.monitor.sdk;

import android.content.Context;

/**
 * Stand-in for the YY monitor SDK (a performance-monitoring service that no registry serves): only
 * what the app calls. It watches nothing; it keeps whether it was started.
 */
public final class MonitorSdk {
    private static volatile boolean initialized;

    public static void init(Context context, String appKey, String version, String serverUrl,
                            String serverHost, String[] backupIps, String protocol) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
