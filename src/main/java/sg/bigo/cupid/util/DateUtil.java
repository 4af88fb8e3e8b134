/*
 * Formats timestamps for display and compares calendar days. Each pattern lives in a
 * DateFormatHolder, which gives each thread its own SimpleDateFormat, because that class keeps
 * mutable state while formatting. formatDate picks a form relative to now: time of day,
 * "yesterday", month and day, or the full date. packValues packs three small integers into bit
 * fields of one int.
 */
package sg.bigo.cupid.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

    /**
     * 北京时区
     */
    public static final TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * 提供日期格式
     * HH:mm
     */
    private final static DateFormatHolder timeFormatHm = new DateFormatHolder("HH:mm");

    /**
     * 提供月格式
     * yyyy-MM
     */
    private final static DateFormatHolder monthFormat = new DateFormatHolder("yyyy-MM");

    private final static DateFormatHolder fileNameFormat = new DateFormatHolder("yyyyMMdd_HHmmss");

    private final static DateFormatHolder dateTimeFormat = new DateFormatHolder("yyyy-MM-dd HH:mm:ss");

    private final static DateFormatHolder dayTimeFormat = new DateFormatHolder("dd:HH:mm");

    private final static DateFormatHolder timeFormatHms = new DateFormatHolder("HH:mm:ss");

    /**
     * 根据时间戳转换为日期格式字符串
     * 格式：yyyy-MM-dd HH:mm:ss
     *
     * @param timestamp 时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        // Returns an empty string if formatting throws.
        String result = "";
        SimpleDateFormat formatter = dateTimeFormat.getFormat();
        try {
            result = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对日期进行格式化
     *
     * @param formatString
     * @param timestamp
     * @return
     */
    private static String formatRelativeDay(long timestamp, String formatString) {
        Date date = new Date(timestamp);
        Date today = new Date();
        // 86400000 ms is 24 hours; the deprecated Date getters used below read fields in the
        // default zone.
        Date yesterday = new Date(today.getTime() - 86400000);
        // monthFormat is only the fallback: the catch formats with whichever formatter was
        // assigned last.
        SimpleDateFormat formatter = monthFormat.getFormat();
        String result;
        try {
            // Checked first on the full date, so it also covers month and year boundaries: with
            // today Jan 1 and the date Dec 31, the result is "昨天", not yyyy-MM-dd.
            if (yesterday.getYear() == date.getYear() && yesterday.getMonth() == date.getMonth()
                    && yesterday.getDate() == date.getDate()) {
                result = "昨天";
            } else if (today.getYear() != date.getYear()) {
                formatter = new SimpleDateFormat(formatString, Locale.getDefault());
                result = formatter.format(date);
            } else {
                if (today.getMonth() != date.getMonth()) {
                    formatter = new SimpleDateFormat("M月d日", Locale.getDefault());
                    result = formatter.format(date);
                } else if (today.getDate() == date.getDate()) {
                    result = timeFormatHm.getFormat().format(date);
                } else if (yesterday.getDate() == date.getDate()) {
                    result = "昨天";
                } else {
                    formatter = new SimpleDateFormat("M月d日", Locale.getDefault());
                    result = formatter.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = formatter.format(date);
        }

        return result;
    }

    /**
     * 格式化时间字符串：今天为 HH:mm，昨天为“昨天”，今年为 M月d日，跨年为 yyyy-MM-dd
     *
     * @param timestamp 时间戳
     * @return 格式化后的时间字符串
     */
    public static String formatDate(long timestamp) {

        return formatRelativeDay(timestamp, "yyyy-MM-dd");
    }

    /**
     * 判断两个日期是否为同一天
     *
     * @param first
     * @param second
     * @return
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        boolean result = false;
        // Compares YEAR and DAY_OF_YEAR, each read in its own Calendar's time zone.
        if ((first.get(Calendar.YEAR) == second.get(Calendar.YEAR)) && ((first.get(Calendar.DAY_OF_YEAR) == second
                .get(Calendar.DAY_OF_YEAR)))) {
            result = true;
        }
        return result;
    }

    /**
     * 判断是否是今天
     *
     * @param timestamp 时间戳
     * @return 是否是同一天
     */
    public static boolean isToday(long timestamp) {
        Calendar Today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timestamp);
        return isSameDay(Today, other);
    }

    /**
     * 把3个整型数合并成 32位int型变量
     * @param v1
     * @param v2
     * @param v3
     * @return
     */
    public static int packValues(int v1, int v2, int v3){
        // v1 keeps its low 14 bits in bits 9 to 22, v2 its low 4 bits in bits 5 to 8, and v3 its
        // low 5 bits in bits 0 to 4; for v1=2024, v2=5, v3=17: 1036288 | 160 | 17 = 1036465.
        // Higher bits are dropped, so v2=16 packs as 0.
        int val = (v1 & 0x3FFF) << 9;
        val |= (v2 & 0xf) << 5;
        val |= (v3 & 0x1f);
        return val;
    }

    /**
     * 提供线程安全的DateFormat
     */
    static final class DateFormatHolder {
        /**
         * 格式化的pattern
         */
        String pattern;
        /**
         * ThreadLocal gives each thread its own formatter, created on that thread's first
         * getFormat call.
         */
        private ThreadLocal<SimpleDateFormat> formatHolder;

        /**
         * 构造函数
         *
         * @param pattern pattern
         */
        public DateFormatHolder(String pattern) {
            this.pattern = pattern;
            formatHolder = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    // Uses the default locale and reads the pattern at creation time.
                    return new SimpleDateFormat(DateFormatHolder.this.pattern);
                }
            };
        }

        /**
         * 获取 SimpleDateFormat
         *
         * @return SimpleDateFormat
         */
        public SimpleDateFormat getFormat() {
            return formatHolder.get();
        }
    }
}
