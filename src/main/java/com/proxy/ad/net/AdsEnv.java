/*
 * Holds the process-wide server environment in one static field, which setEnv overwrites and the
 * is* checks read; it starts as release, the same value getDefaultEnvType reports.
 */
package com.proxy.ad.net;

/**
 * The ad server environment: 0 release, 1 test, 2 gray.
 */
public final class AdsEnv {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_GRAY = 2;

    private static int env = ENV_RELEASE;

    public static int getDefaultEnvType() {
        return ENV_RELEASE;
    }

    public static void setEnv(int env) {
        AdsEnv.env = env;
    }

    public static boolean isTestEnv() {
        return env == ENV_TEST;
    }

    public static boolean isGrayEnv() {
        return env == ENV_GRAY;
    }
}
