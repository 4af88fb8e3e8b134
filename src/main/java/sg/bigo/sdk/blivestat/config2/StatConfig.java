/*
 * Holds one process-wide flush interval, default 60, read and replaced through static accessors
 * without validation.
 */
package sg.bigo.sdk.blivestat.config2;

/**
 * 统计配置类
 */
public class StatConfig {

    private static int flushInterval = 60;

    public static int getFlushInterval() {
        return flushInterval;
    }

    public static void setFlushInterval(int flushInterval) {
        StatConfig.flushInterval = flushInterval;
    }
}
