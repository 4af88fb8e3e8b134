package com.proxy.ad.log;

import sg.bigo.log.Log;

/**
 * Logger
 *
 */
public final class AdLog {

    private static final String PREFIX = "ADSDK_";

    /**
     * The message is dropped; tags are prefixed, so "Foo" becomes "ADSDK_Foo".
     */
    public static void verbose(String tag, String msg) {
        // Verbose output is disabled; only the tag is built.
        PREFIX.concat(String.valueOf(tag));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        // Debug output is disabled; only the tag is built.
        PREFIX.concat(String.valueOf(tag));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
