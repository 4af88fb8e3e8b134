package com.proxy.ad.util;

import java.util.Calendar;

public final class DateUtils {

    // Compares both the year and the day of the year
    public static boolean isSameDay(long timeMills) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMills);
        Calendar now = Calendar.getInstance();
        // Both calendars use the default time zone and locale.
        return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

}
