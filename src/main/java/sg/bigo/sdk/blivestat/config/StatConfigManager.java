/*
 * Holds the statistics SDK's process-wide settings in static fields: a validity flag and prefix
 * parsed by init, an app-supplied IStatisConfig, a debug switch and a user type. getConfig falls
 * back to a built-in default whose provider returns empty strings, a zero uid and isDebug true,
 * and whose other getters return null. Reads therefore work before setConfig, while isEnabled
 * still reports false. isDebugMode combines the explicit switch with whichever config is current.
 */
package sg.bigo.sdk.blivestat.config;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Set;

import android.util.SparseArray;

import sg.bigo.sdk.blivestat.log.IStatLog;
import sg.bigo.sdk.blivestat.utils.SdkUtils;

public class StatConfigManager {
    private static boolean valid;
    private static String prefix;
    /**
     * Shared fallback returned by getConfig whenever config is null; it is assigned only in the
     * static block.
     */
    private static IStatisConfig defaultConfig;
    private static IStatisConfig config;
    private static boolean debugMode;
    private static String userType = "";

    static {
        AppMethodBeat.i(10626);
        valid = false;
        prefix = "";
        defaultConfig = new DefaultStatisConfig();
        config = null;
        debugMode = false;
        AppMethodBeat.o(10626);
    }

    static class DefaultStatisConfig extends StatisConfig {
        private DefaultStatisConfig() {
        }

        @Override
        public ICommonInfoProvider getCommonInfoProvider() {
            AppMethodBeat.i(10623);
            // A new anonymous provider is built on every call, so two calls do not return the same
            // instance.
            AbsCommonInfoProvider provider = new AbsCommonInfoProvider() {
                @Override
                public String getCountryCode() {
                    return "";
                }

                @Override
                public String getHdid() {
                    return "";
                }

                @Override
                public int getUid() {
                    return 0;
                }

                @Override
                public String getDeviceid() {
                    return "";
                }

                @Override
                public String getMac() {
                    return "";
                }

                @Override
                public String getLinkType() {
                    return "";
                }

                @Override
                public String getAdvertisingId() {
                    return "";
                }

                @Override
                public String getUserId() {
                    return "";
                }

                @Override
                public String getUserType() {
                    return "";
                }

                @Override
                public boolean isDebug() {
                    // Because this returns true, isDebugMode() is true whenever no config has been
                    // set, even after setDebugMode(false).
                    return true;
                }
            };
            AppMethodBeat.o(10623);
            return provider;
        }

        /**
         * This null, like the null log implementation and rollout config below, is what callers of
         * getConfig() receive before setConfig is called.
         */
        @Override
        public IDeferEventConfig getDeferEventConfig() {
            return null;
        }

        @Override
        public IStatLog getLogImp() {
            return null;
        }

        @Override
        public SparseArray<SparseArray<Set<String>>> getRolloutConfig() {
            return null;
        }
    }

    public static void init(String uri) {
        AppMethodBeat.i(10625);
        // Both values are derived from the same uri on every call, and prefix comes from
        // SdkUtils.substringAfterLast with ':' as the separator.
        valid = SdkUtils.isValidHost(uri);
        prefix = SdkUtils.substringAfterLast(uri, ":");
        AppMethodBeat.o(10625);
    }

    public static void setConfig(IStatisConfig cfg) {
        config = cfg;
    }

    public static void setDebugMode(boolean debugMode) {
        StatConfigManager.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        AppMethodBeat.i(10624);
        // Short-circuits, so the provider is not consulted when the switch is on. Otherwise the
        // answer comes from the current config, or from the default, whose isDebug is true.
        boolean z = debugMode || getConfig().getCommonInfoProvider().isDebug();
        AppMethodBeat.o(10624);
        return z;
    }

    public static IStatisConfig getConfig() {
        IStatisConfig current = config;
        if (current != null) {
            return current;
        }
        return defaultConfig;
    }

    /** The SDK records and sends once the app has set its config. */
    public static boolean isEnabled() {
        return config != null;
    }

    public static void setUserType(String type) {
        userType = type;
    }

    public static boolean isValid() {
        return valid;
    }

    public static String getPrefix() {
        return prefix;
    }
}
