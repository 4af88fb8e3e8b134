package sg.bigo.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a pattern, in the device's time zone.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }
}
