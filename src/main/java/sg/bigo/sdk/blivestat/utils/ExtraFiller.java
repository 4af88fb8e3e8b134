package sg.bigo.sdk.blivestat.utils;

import java.util.Map;

/**
 * Makes an event map fit for the wire: the string marshaller takes no null, so a null value is
 * sent as an empty string.
 */
public final class ExtraFiller {
    private ExtraFiller() {
    }

    public static void fill(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }
}
