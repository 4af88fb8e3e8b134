package com.ralbevan.mobile.util;

import android.util.Log;

/**
 * Log of the media SDK. Debug, trace and verbose lines pass only while debug logging is on;
 * the others always reach logcat, and the file log (FileLogger) when it is open. LogCallback is what
 * the app hands the native side to print its lines. The one-letter forms are the same levels under their
 * short names: b debug, c info, d warn, e error, f fatal.
 */
public final class Logger {
    public interface LogCallback {
        void print(String tag, String message);
    }

    private static volatile boolean debugEnabled = false;
    private static volatile int level = Log.INFO;

    private Logger() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Applies the debug switch: debug logging lets every level through. */
    public static void refreshLogLevel() {
        level = debugEnabled ? Log.VERBOSE : Log.INFO;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (priority < level && !debugEnabled) {
            return;
        }
        String text = t == null ? msg : msg + "\n" + Log.getStackTraceString(t);
        Log.println(priority, tag, text);
        FileLogger.write(tag, text);
    }

    public static void verbose(String tag, String msg) { log(Log.VERBOSE, tag, msg, null); }
    public static void trace(String tag, String msg) { log(Log.VERBOSE, tag, msg, null); }
    public static void debug(String tag, String msg) { log(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, String msg, Throwable t) { log(Log.DEBUG, tag, msg, t); }
    public static void info(String tag, String msg) { log(Log.INFO, tag, msg, null); }
    public static void info(String tag, String msg, Throwable t) { log(Log.INFO, tag, msg, t); }
    public static void warn(String tag, String msg) { log(Log.WARN, tag, msg, null); }
    public static void warn(String tag, String msg, Throwable t) { log(Log.WARN, tag, msg, t); }
    public static void error(String tag, String msg) { log(Log.ERROR, tag, msg, null); }
    public static void error(String tag, String msg, Throwable t) { log(Log.ERROR, tag, msg, t); }
    public static void fatal(String tag, String msg) { log(Log.ASSERT, tag, msg, null); }
    public static void exception(String tag, String msg, Throwable t) { log(Log.ERROR, tag, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { log(Log.ERROR, tag, msg, t); }

    public static void b(String tag, String msg) { debug(tag, msg); }
    public static void c(String tag, String msg) { info(tag, msg); }
    public static void d(String tag, String msg) { warn(tag, msg); }
    public static void e(String tag, String msg) { error(tag, msg); }
    public static void f(String tag, String msg) { fatal(tag, msg); }
}
