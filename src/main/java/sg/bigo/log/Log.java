/*
 * Static logging facade that sends each message down two independent paths. The XLog wrapper gets
 * it only when the call's level is at or above DEFAULT_XLOG_LEVEL, with any throwable merged into
 * the text first; the ComposeLogger always gets it, and its result is what the call returns. Both
 * are built once in the static initializer, before any call can run.
 */
package sg.bigo.log;

import sg.bigo.common.AppContext;

public class Log {

    private static ComposeLogger sLog;
    private static Logger sXlog;

    static {
        init();
    }

    private static void init() {
        sLog = new ComposeLogger();
        // In release mode no loggers are added, so sLog calls return 0 and only the XLog path can
        // write.
        if (AppContext.isDebugMode()) {
            sLog.addLogger(DebugFileLogger.getInstance());
            sLog.addLogger(AndroidLogger.getInstance());
        }
        sXlog = new XLoggerWrapper(XLogger.getInstance());
    }

    /**
     * Android levels run from VERBOSE (2) to ERROR (6), so with this default only the e calls
     * reach XLog.
     */
    private static int DEFAULT_XLOG_LEVEL = android.util.Log.ERROR;

    /**
     * Lowering the threshold admits more levels: Log.DEBUG lets d, i, w and e through but not v.
     */
    @Deprecated
    public static void setCustomXLogLevel(int logLevel) {
        DEFAULT_XLOG_LEVEL = logLevel;
    }

    public static int v(String tag, String tr) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.VERBOSE) {
            sXlog.v(tag, tr);
        }
        // The return value reflects only the composite path, so in release mode it is 0 even when
        // XLog wrote the message.
        return sLog.log(android.util.Log.VERBOSE, tag, tr, null);
    }

    public static int v(String tag, String tr, Throwable th) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.VERBOSE) {
            sXlog.v(tag, ComposeLogger.combine(tr, th));
        }
        return sLog.log(android.util.Log.VERBOSE, tag, tr, th);
    }

    public static int i(String tag, String tr) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.INFO) {
            sXlog.i(tag, tr);
        }
        return sLog.log(android.util.Log.INFO, tag, tr, null);
    }

    public static int i(String tag, String tr, Throwable th) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.INFO) {
            sXlog.i(tag, ComposeLogger.combine(tr, th));
        }
        return sLog.log(android.util.Log.INFO, tag, tr, th);
    }

    public static int d(String tag, String tr) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.DEBUG) {
            sXlog.d(tag, tr);
        }
        return sLog.log(android.util.Log.DEBUG, tag, tr, null);
    }

    public static int d(String tag, String tr, Throwable th) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.DEBUG) {
            sXlog.d(tag, ComposeLogger.combine(tr, th));
        }
        return sLog.log(android.util.Log.DEBUG, tag, tr, th);
    }

    public static int w(String tag, String tr) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.WARN) {
            sXlog.w(tag, tr);
        }
        return sLog.log(android.util.Log.WARN, tag, tr, null);
    }

    public static int w(String tag, String tr, Throwable th) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.WARN) {
            sXlog.w(tag, ComposeLogger.combine(tr, th));
        }
        return sLog.log(android.util.Log.WARN, tag, tr, th);
    }

    public static int e(String tag, String tr) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.ERROR) {
            sXlog.e(tag, tr);
        }
        return sLog.log(android.util.Log.ERROR, tag, tr, null);
    }

    public static int e(String tag, String tr, Throwable th) {
        if (DEFAULT_XLOG_LEVEL <= android.util.Log.ERROR) {
            sXlog.e(tag, ComposeLogger.combine(tr, th));
        }
        return sLog.log(android.util.Log.ERROR, tag, tr, th);
    }

    /**
     * Flushes the composite Loggers first, then XLog.
     */
    public static void flush() {
        sLog.flushAll();
        sXlog.flush();
    }

}
