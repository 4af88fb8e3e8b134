/*
 * Static logging front end that sends each message to logcat and, when file logging is on, to
 * FileLogger. Every method first reads under lock whether a LogWriter is set and the level allows
 * its priority, and only when no such writer applies is the message mirrored to the file. Logcat
 * output for info, debug and warn also needs the enabled flag or Log.isLoggable for the tag, while
 * the two error methods check only the level.
 */
package com.lorlator.mobile.util;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class MediaLog {
    private static boolean enabled = false;
    /**
     * Minimum priority, using android.util.Log numbers: 3 debug, 4 info, 5 warn, 6 error. The
     * default 6 lets only e and errorWithThrowable through; at 4, i, w and e pass and d is
     * dropped.
     */
    private static int level = 6;
    /**
     * When set and the level allows a message, that message is not mirrored to FileLogger.
     */
    private static LogWriter logger = null;
    private static Object lock = new Object();
    private static boolean fileLogEnabled = false;

    static {
        AppMethodBeat.i(32606);
        AppMethodBeat.o(32606);
    }

    public static int i(String tag, String msg) {
        AppMethodBeat.i(32601);
        boolean useLogger;
        // Only the check runs under lock, so FileLogger's class lock is never taken while this
        // lock is held.
        synchronized (lock) {
            useLogger = logger != null && level <= 4;
        }
        if (!useLogger && fileLogEnabled && level <= 4) {
            FileLogger.writeLog(tag, msg);
        }
        // Returns 0 for a dropped message, otherwise the value Log.i returns.
        if (level > 4 || (!enabled && !Log.isLoggable(tag, 4))) {
            AppMethodBeat.o(32601);
            return 0;
        }
        int i = Log.i(tag, msg);
        AppMethodBeat.o(32601);
        return i;
    }

    public static int d(String tag, String msg) {
        AppMethodBeat.i(32602);
        boolean useLogger;
        synchronized (lock) {
            useLogger = logger != null && level <= 3;
        }
        if (!useLogger && fileLogEnabled && level <= 3) {
            FileLogger.writeLog(tag, msg);
        }
        if (level > 3 || (!enabled && !Log.isLoggable(tag, 3))) {
            AppMethodBeat.o(32602);
            return 0;
        }
        int d = Log.d(tag, msg);
        AppMethodBeat.o(32602);
        return d;
    }

    public static int w(String tag, String msg, Throwable tr) {
        AppMethodBeat.i(32603);
        String appended_msg = msg;
        if (tr != null) {
            // The stack trace is rendered into the text so that the file copy carries it too.
            StringWriter writer = new StringWriter();
            tr.printStackTrace(new PrintWriter(writer));
            appended_msg = msg + "\n" + writer.toString();
        }
        boolean useLogger;
        synchronized (lock) {
            useLogger = logger != null && level <= 5;
        }
        if (!useLogger && fileLogEnabled && level <= 5) {
            FileLogger.writeLog(tag, appended_msg);
        }
        if (level > 5 || (!enabled && !Log.isLoggable(tag, 5))) {
            AppMethodBeat.o(32603);
            return 0;
        }
        int w = Log.w(tag, appended_msg, tr);
        AppMethodBeat.o(32603);
        return w;
    }

    public static int e(String tag, String msg) {
        AppMethodBeat.i(32604);
        boolean useLogger;
        synchronized (lock) {
            useLogger = logger != null && level <= 6;
        }
        if (!useLogger && fileLogEnabled && level <= 6) {
            FileLogger.writeLog(tag, msg);
        }
        // Errors skip the enabled and isLoggable checks and reach logcat whenever the level
        // allows.
        if (level <= 6) {
            int e = Log.e(tag, msg);
            AppMethodBeat.o(32604);
            return e;
        }
        AppMethodBeat.o(32604);
        return 0;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        AppMethodBeat.i(32605);
        String appended_msg = msg;
        if (tr != null) {
            StringWriter writer = new StringWriter();
            tr.printStackTrace(new PrintWriter(writer));
            appended_msg = msg + "\n" + writer.toString();
        }
        boolean useLogger;
        synchronized (lock) {
            useLogger = logger != null && level <= 6;
        }
        if (!useLogger && fileLogEnabled && level <= 6) {
            FileLogger.writeLog(tag, appended_msg);
        }
        if (level <= 6) {
            int e = Log.e(tag, appended_msg, tr);
            AppMethodBeat.o(32605);
            return e;
        }
        AppMethodBeat.o(32605);
        return 0;
    }

    /**
     * Reports the file-mirroring flag, not the enabled flag.
     */
    public static synchronized boolean isEnabled() {
        return fileLogEnabled;
    }

    public interface LogWriter {
    }
}
