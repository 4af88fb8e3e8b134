/*
 * A static switch gates the logging methods: setDebugMode sets it and starts or stops FileLogger
 * in the same call. While it is off, debug and info drop their line entirely, and error still
 * writes to logcat but not to the file.
 */
package com.lorlator.mobile.localplayer;

import android.util.Log;

/**
 * Log of the local player. In debug mode every line also goes to the file log (FileLogger);
 * errors always reach logcat.
 */
public final class LocalPlayerLogger {
    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        if (debug) {
            FileLogger.init();
        } else {
            FileLogger.close();
        }
    }

    public static boolean isEnabled() {
        return debugMode;
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
            FileLogger.write(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
            FileLogger.write(tag, msg);
        }
    }

    public static void infoWithThrowable(String tag, String msg, Throwable t) {
        // The stack trace is appended after a newline and passed through info, so it is dropped
        // too when debug mode is off.
        info(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        if (debugMode) {
            FileLogger.write(tag, msg);
        }
    }
}
