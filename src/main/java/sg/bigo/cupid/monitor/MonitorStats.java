/*
 * Process-wide monitoring counters kept as volatile static fields, so a read on any thread sees
 * the latest write; enabled acts as a global switch.
 */
package sg.bigo.cupid.monitor;

/**
 * 监控相关统计数据
 */

public final class MonitorStats {

    public static volatile long sentCount;
    public static volatile long failedCount;
    public static volatile long retryCount;
    public static volatile long successCount;
    public static volatile long droppedCount;
    public static volatile long cacheHits;
    public static volatile long cacheMisses;
    public static volatile long pendingCount;

    public static volatile boolean enabled = true;

    /**
     * Zeroes all eight counters but leaves enabled unchanged.
     */
    public static void resetCounters() {
        failedCount = 0;
        retryCount = 0;
        successCount = 0;

        droppedCount = 0;
        cacheHits = 0;
        cacheMisses = 0;
        pendingCount = 0;
        sentCount = 0;
    }

}
