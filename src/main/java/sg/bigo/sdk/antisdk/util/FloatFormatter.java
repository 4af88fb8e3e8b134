package sg.bigo.sdk.antisdk.util;

import java.util.Locale;

/**
 * Writes sensor readings with a fixed number of decimals and a dot, whatever the device locale,
 * so the event text has one form.
 */
public final class FloatFormatter {
    private FloatFormatter() {
    }

    public static String format(float value) {
        return String.format(Locale.US, "%.4f", value);
    }
}
