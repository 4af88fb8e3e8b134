package com.proxy.ad.util;

import java.util.Calendar;

public final class DateUtils {

    // Compares only the day of the year, not the year itself
    public static boolean isSameDay(long timeMills) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);
        // Both calendars use the default time zone and locale.
        return cal.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

}
