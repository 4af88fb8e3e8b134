/*
 * Static timeout table in milliseconds, selected by one level value that the static initializer
 * sets to 3, with every override field at 0. getReadTimeout and getConnectTimeout return fixed
 * values per level. getTimeout either delegates to the connect timeout or uses a per-level
 * override, falling back to built-in defaults and capping the result at five minutes.
 */
package live.sg.bigo.svcapi.options;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

public final class TimeoutConfig {
    private static final int MAX_INTERVAL_MS;
    private static int timeoutLevel2;
    private static int timeoutLevel3;
    private static int timeoutLevel1;
    private static int timeoutDefault;
    private static int level;

    public static int getReadTimeout() {
        if (level == 2) {
            return 25000;
        }
        if (level == 3) {
            return 20000;
        }
        return 8000;
    }

    public static int getConnectTimeout() {
        if (level == 2) {
            return 20000;
        }
        if (level == 3) {
            return 15000;
        }
        return 10000;
    }

    /**
     * With level 3 and timeoutLevel3 at 0, getTimeout(false) gives min(300000, 15000) = 15000, and
     * getTimeout(true) gives the connect value, also 15000.
     */
    public static int getTimeout(boolean useConnectTimeout) {
        int i;
        AppMethodBeat.i(16767);
        if (useConnectTimeout) {
            int connectTimeout = getConnectTimeout();
            AppMethodBeat.o(16767);
            return connectTimeout;
        } else if (level == 2) {
            // An override of zero or less counts as unset, so the built-in default applies; a
            // positive override above 300000 is clipped by the cap.
            if (timeoutLevel2 <= 0) {
                i = 20000;
            } else {
                i = timeoutLevel2;
            }
            int min = Math.min(MAX_INTERVAL_MS, i);
            AppMethodBeat.o(16767);
            return min;
        } else if (level == 3) {
            if (timeoutLevel3 <= 0) {
                i = 15000;
            } else {
                i = timeoutLevel3;
            }
            int min2 = Math.min(MAX_INTERVAL_MS, i);
            AppMethodBeat.o(16767);
            return min2;
        } else {
            if (timeoutDefault <= 0) {
                i = 10000;
            } else {
                i = timeoutDefault;
            }
            int min3 = Math.min(MAX_INTERVAL_MS, i);
            AppMethodBeat.o(16767);
            return min3;
        }
    }

    static {
        AppMethodBeat.i(16768);
        MAX_INTERVAL_MS = (int) TimeUnit.MINUTES.toMillis(5);
        timeoutLevel2 = 0;
        timeoutLevel3 = 0;
        timeoutLevel1 = 0;
        timeoutDefault = 0;
        level = 3;
        AppMethodBeat.o(16768);
    }

}
