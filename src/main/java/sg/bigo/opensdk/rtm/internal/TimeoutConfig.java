/*
 * Chooses connect, read and request timeouts in milliseconds from a static netType that starts at
 * 3, plus a fixed retry backoff schedule. The per-type override fields start at 0, and getTimeout
 * uses its built-in default for any non-positive override before capping at MAX_IDLE_MS.
 */
package sg.bigo.opensdk.rtm.internal;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.TimeUnit;

public final class TimeoutConfig {
    private static final int MAX_IDLE_MS;
    private static int type2Timeout;
    private static int type3Timeout;
    private static int spareTimeout;
    private static int defaultTimeout;
    private static int netType;

    static {
        AppMethodBeat.i(28571);
        // Five minutes, 300000 ms, the ceiling getTimeout applies to each non-cached result.
        MAX_IDLE_MS = (int) TimeUnit.MINUTES.toMillis(5);
        type2Timeout = 0;
        type3Timeout = 0;
        spareTimeout = 0;
        defaultTimeout = 0;
        netType = 3;
        AppMethodBeat.o(28571);
    }

    /**
     * netType 2 gives 25000, 3 gives 20000, anything else 8000; the initial netType of 3 yields
     * 20000.
     */
    public static int getConnectTimeout() {
        if (netType == 2) {
            return 25000;
        }
        return netType == 3 ? 20000 : 8000;
    }

    public static int getReadTimeout() {
        if (netType == 2) {
            return 20000;
        }
        return netType == 3 ? 15000 : 10000;
    }

    /**
     * A cached server skips overrides and cap and uses getReadTimeout; otherwise netType 3 with
     * type3Timeout 400000 returns min(300000, 400000) = 300000, and with 0 returns 15000.
     */
    public static int getTimeout(boolean cachedServer) {
        AppMethodBeat.i(28570);
        int timeout;
        if (cachedServer) {
            timeout = getReadTimeout();
            AppMethodBeat.o(28570);
            return timeout;
        }
        if (netType == 2) {
            if (type2Timeout <= 0) {
                timeout = 20000;
            } else {
                timeout = type2Timeout;
            }
            timeout = Math.min(MAX_IDLE_MS, timeout);
            AppMethodBeat.o(28570);
            return timeout;
        } else if (netType == 3) {
            if (type3Timeout <= 0) {
                timeout = 15000;
            } else {
                timeout = type3Timeout;
            }
            timeout = Math.min(MAX_IDLE_MS, timeout);
            AppMethodBeat.o(28570);
            return timeout;
        } else {
            if (defaultTimeout <= 0) {
                timeout = 10000;
            } else {
                timeout = defaultTimeout;
            }
            timeout = Math.min(MAX_IDLE_MS, timeout);
            AppMethodBeat.o(28570);
            return timeout;
        }
    }

    /**
     * Retry 1 waits 2000 ms, retry 3 waits 3000 ms; every other value, including 0, 2 and
     * negatives, waits 4000 ms.
     */
    public static int getBackoffMs(int retry) {
        int backoffMs = 4000;
        if (retry == 1) {
            backoffMs = 2000;
        } else if (retry == 3) {
            backoffMs = 3000;
        }
        return backoffMs;
    }
}
