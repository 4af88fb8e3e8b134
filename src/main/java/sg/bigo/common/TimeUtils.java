package sg.bigo.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    public static String formatTime(long time, DateFormat format) {
        return format.format(new Date(time));
    }

    /** The year of the time, in the device's time zone. */
    public static int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /** One date format per thread, as a format is not safe to share between threads. */
    public static final class ThreadLocalDateFormat {
        private final ThreadLocal<DateFormat> format;

        public ThreadLocalDateFormat(final String pattern, final Locale locale) {
            format = new ThreadLocal<DateFormat>() {
                @Override
                protected DateFormat initialValue() {
                    return new SimpleDateFormat(pattern, locale);
                }
            };
        }

        public DateFormat getDateFormat() {
            return format.get();
        }
    }
}
