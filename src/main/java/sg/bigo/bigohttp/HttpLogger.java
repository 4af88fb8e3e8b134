/*
 * Static logging front that forwards each level to a pluggable ILogHelper and drops messages while
 * none is set. The variants that take a throwable append its stack trace to the message first.
 */
package sg.bigo.bigohttp;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.helper.ILogHelper;

public final class HttpLogger {
    private static ILogHelper logHelper;

    /**
     * Can be set or replaced at any time; passing null turns logging back off.
     */
    public static void setLogHelper(ILogHelper iLogHelper) {
        logHelper = iLogHelper;
    }

    public static void info(String tag, String msg) {
        AppMethodBeat.i(10124);
        if (logHelper != null) {
            logHelper.i(tag, msg);
        }
        AppMethodBeat.o(10124);
    }

    public static void warn(String tag, String msg) {
        AppMethodBeat.i(10125);
        if (logHelper != null) {
            logHelper.w(tag, msg);
        }
        AppMethodBeat.o(10125);
    }

    public static void warnWithError(String tag, String msg, Throwable th) {
        AppMethodBeat.i(10126);
        if (logHelper != null) {
            // The trace string is built only when a helper is set.
            logHelper.w(tag, appendStackTrace(msg, th));
        }
        AppMethodBeat.o(10126);
    }

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(10127);
        if (logHelper != null) {
            logHelper.d(tag, msg);
        }
        AppMethodBeat.o(10127);
    }

    public static void error(String tag, String msg) {
        AppMethodBeat.i(10128);
        if (logHelper != null) {
            logHelper.e(tag, msg);
        }
        AppMethodBeat.o(10128);
    }

    public static void errorWithError(String tag, String msg, Throwable th) {
        AppMethodBeat.i(10129);
        if (logHelper != null) {
            logHelper.e(tag, appendStackTrace(msg, th));
        }
        AppMethodBeat.o(10129);
    }

    private static String appendStackTrace(String msg, Throwable th) {
        AppMethodBeat.i(10130);
        // Log.getStackTraceString returns an empty string for a null throwable or one whose cause
        // chain holds an UnknownHostException, leaving the message with only a trailing newline.
        msg = msg + "\n" + Log.getStackTraceString(th);
        AppMethodBeat.o(10130);
        return msg;
    }
}
