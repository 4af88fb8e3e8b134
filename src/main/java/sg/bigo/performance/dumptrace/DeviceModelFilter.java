/*
 * Reports whether the running device's Build.MODEL starts with any of a fixed list of model-name
 * prefixes; matching is case-sensitive and stops at the first hit.
 */
package sg.bigo.performance.dumptrace;

import android.os.Build;

public final class DeviceModelFilter {

    private static final String[] MODEL_PREFIXES = new String[]{
        "LDN", "LND",
        "AUM", "ATU", "ZC",
        "ASUS_",
        "vivo Y","vivo 1",
        "Power Plus 3",
        "NS-"
    };

    public static boolean isExcludedModel() {
        for (String prefix : MODEL_PREFIXES) {
            if (Build.MODEL.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
