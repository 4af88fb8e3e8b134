/*
 * Routes log calls to a replaceable LogPrinter. Each static method reads the current printer once
 * and falls back to a built-in printer when none is set. The built-in printer forwards info, warn
 * and error to android.util.Log and drops verbose and debug. setPrinter can swap the target at any
 * time; passing null returns to the built-in printer.
 */
package sg.bigo.opensdk.util;

import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class Logger {

    /**
     * Built-in printer used whenever printer is null.
     */
    private static LogPrinter defaultPrinter;

    /**
     * Custom printer set through setPrinter; null means defaultPrinter is used.
     */
    private static LogPrinter printer;

    static {
        AppMethodBeat.i(29503);
        defaultPrinter = new LogPrinter() {
            @Override
            public final void verbose(String tag, String msg) {
            }

            @Override
            public final void info(String tag, String msg) {
                AppMethodBeat.i(29490);
                Log.i(tag, msg);
                AppMethodBeat.o(29490);
            }

            @Override
            public final void debug(String tag, String msg) {
            }

            @Override
            public final void verbose(String tag, String msg, Throwable tr) {
            }

            @Override
            public final void warn(String tag, String msg) {
                AppMethodBeat.i(29491);
                Log.w(tag, msg);
                AppMethodBeat.o(29491);
            }

            @Override
            public final void warn(String tag, String msg, Throwable tr) {
                AppMethodBeat.i(29492);
                Log.w(tag, msg, tr);
                AppMethodBeat.o(29492);
            }

            @Override
            public final void error(String tag, String msg) {
                AppMethodBeat.i(29493);
                Log.e(tag, msg);
                AppMethodBeat.o(29493);
            }

            @Override
            public final void error(String tag, String msg, Throwable tr) {
                AppMethodBeat.i(29494);
                Log.e(tag, msg, tr);
                AppMethodBeat.o(29494);
            }
        };
        printer = null;
        AppMethodBeat.o(29503);
    }

    public static void setPrinter(LogPrinter logPrinter) {
        // Replaces the target for all later calls; null restores the default printer.
        printer = logPrinter;
    }

    public static void verbose(String tag, String msg) {
        AppMethodBeat.i(29495);
        // The field is read once into a local so that the null check and the call use the same
        // printer, even if setPrinter runs in between.
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).verbose(tag, msg);
        AppMethodBeat.o(29495);
    }

    public static void info(String tag, String msg) {
        AppMethodBeat.i(29496);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).info(tag, msg);
        AppMethodBeat.o(29496);
    }

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(29497);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).debug(tag, msg);
        AppMethodBeat.o(29497);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        AppMethodBeat.i(29498);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).verbose(tag, msg, tr);
        AppMethodBeat.o(29498);
    }

    public static void warn(String tag, String msg) {
        AppMethodBeat.i(29499);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).warn(tag, msg);
        AppMethodBeat.o(29499);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        AppMethodBeat.i(29500);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).warn(tag, msg, tr);
        AppMethodBeat.o(29500);
    }

    public static void error(String tag, String msg) {
        AppMethodBeat.i(29501);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).error(tag, msg);
        AppMethodBeat.o(29501);
    }

    public static void error(String tag, String msg, Throwable tr) {
        AppMethodBeat.i(29502);
        LogPrinter current = printer;
        (current == null ? defaultPrinter : current).error(tag, msg, tr);
        AppMethodBeat.o(29502);
    }

    /**
     * Sink for all Logger output. Logger forwards every level without filtering, so an
     * implementation must handle each method, including both verbose overloads.
     */
    public interface LogPrinter {
        void verbose(String tag, String msg);

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void verbose(String tag, String msg, Throwable tr);

        void warn(String tag, String msg);

        void warn(String tag, String msg, Throwable tr);

        void error(String tag, String msg);

        void error(String tag, String msg, Throwable tr);
    }
}
