/*
 * Gates SDK log output behind a static enabled flag, which starts false, and passes the messages
 * that get through to LogDelegate, so output needs both setEnabled(true) and a delegate installed
 * there.
 */
package sg.bigo.sdk.blivestat.log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SdkLogger {
    private static boolean enabled;

    public static void debug(String tag, String msg) {
        AppMethodBeat.i(10858);
        if (enabled) {
            LogDelegate.debug(tag, msg);
        }
        AppMethodBeat.o(10858);
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * info and warn always use the fixed tag BLiveStatisSDK, while debug takes the caller's tag.
     */
    public static void info(String msg) {
        AppMethodBeat.i(10859);
        if (enabled) {
            LogDelegate.info("BLiveStatisSDK", msg);
        }
        AppMethodBeat.o(10859);
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static void warn(String msg) {
        AppMethodBeat.i(10860);
        if (enabled) {
            LogDelegate.warn("BLiveStatisSDK", msg);
        }
        AppMethodBeat.o(10860);
    }
}
