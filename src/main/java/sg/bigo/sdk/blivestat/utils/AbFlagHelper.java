package sg.bigo.sdk.blivestat.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The A/B test flags that travel with every general event. Until the app hands flags in, none
 * are sent.
 */
public final class AbFlagHelper {
    private static volatile Map<String, String> curWorkAbFlags;

    private AbFlagHelper() {
    }

    public static boolean isEnabled() {
        return curWorkAbFlags != null;
    }

    public static Map<String, String> getCurWorkAbFlagsMap() {
        Map<String, String> flags = curWorkAbFlags;
        return flags == null ? null : new HashMap<>(flags);
    }
}
