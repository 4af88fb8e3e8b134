/*
 * Collects one app-launch measurement. While the launch runs, it gathers raw timestamps t0 to t2,
 * a ";"-separated message log and per-page timings. end() then turns the timestamps into offsets,
 * reads and updates the first-start flag and the saved version code in preferences, and freezes
 * the builders into strings. toMap flattens the result for reporting, and createFailStat builds a
 * smaller failure map without an instance. Both end() and createFailStat write the same
 * preferences, so whichever runs first after install is the only one that sees isFirstBoot as
 * true.
 */
package sg.bigo.apm.plugins.boot;

import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.apm.util.AppUtils;
import sg.bigo.apm.util.StackTraceHashKt;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.common.AppInfo;

public class BootStat extends MonitorEvent {

    /**
     * These codes are written to "boot_end_type"; toMap counts only TIMEOUT (2) and
     * ENTER_BACKGROUND (8) as failures and every other value as success.
     */
    public static final int END_TYPE_NORMAL = 1;
    public static final int END_TYPE_TIMEOUT = 2;
    public static final int END_TYPE_JAVA_CRASH = 3;
    public static final int END_TYPE_NATIVE_CRASH = 4;
    public static final int END_TYPE_ANR = 5;
    public static final int END_TYPE_KILL = 6;
    public static final int END_TYPE_SERVICE_BIND_FAILED = 7;
    public static final int END_TYPE_ENTER_BACKGROUND = 8;

    public static final String IS_FIRST_START = "is_first_start";

    public static boolean isLaunchedFromActivity = false;
    public static volatile boolean sBootCompleted;
    /**
     * Read by end() to choose the time base and by createFailStat for "boot_cold_boot".
     */
    public static volatile boolean sIsColdBoot = true;

    public String firstActivity;

    /**
     * Stays 0 until the first appendPage call, which sets it, so the first page always has a cost
     * of 0.
     */
    private long pageStartTime = 0;
    // 进程启动时间
    public long processStart;
    public long appStartTime;
    // 冷启动火热启动
    public boolean isColdBoot = false;
    // 是否首次启动
    public boolean isFirstBoot = true;
    // 覆盖安装
    public boolean isOverlayInstall = false;
    // 全新安装
    public boolean isNewInstall = false;

    // 启动耗时, end() 后为相对 processStart 的差值
    public long t0;
    public long t1;
    public long t2;
    public String layout = "";

    public String endPoint;

    /**
     * 结束点收集到的日志, 以 ";" 分隔
     */
    public String message;

    /**
     * 启动时页面打开消耗信息
     */
    public String activities;

    public int endType;

    public StringBuilder messageStat = new StringBuilder(512);
    public StringBuilder activityStat = new StringBuilder(64);

    public void appendMessage(String stat) {
        messageStat.append(stat).append(";");
    }

    /**
     * Each cost is measured from the first page, not from the previous one: calls at 1000, 1300
     * and 1800 ms give costs 0, 300 and 800, appended as "page,cost,layout;".
     */
    public void appendPage(String page, String layout) {
        if (pageStartTime == 0) {
            pageStartTime = SystemClock.elapsedRealtime();
        }
        long cost = SystemClock.elapsedRealtime() - pageStartTime;
        activityStat.append(page).append(",").append(cost).append(",").append(layout)
                .append(";");
    }

    /**
     * Call once, after t0 to t2 and appStartTime are set, because each call subtracts processStart
     * again and reads and writes the preferences again.
     */
    public void end() {
        // On a warm start the base is t0 itself, so t0 becomes 0: t0=5000, t1=5200, t2=5600 become
        // 0, 200, 600.
        processStart = sIsColdBoot ? appStartTime : t0;
        t0 -= processStart;
        t1 -= processStart;
        t2 -= processStart;
        isColdBoot = sIsColdBoot;
        // The default of true applies only until the flag is stored as false right below, so later
        // launches read false.
        isFirstBoot = AppUtils.getBooleanPref(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBooleanPref(IS_FIRST_START, false);
        }
        int currentVersionCode = AppInfo.getVersionCode();
        isNewInstall = AppInfo.isNewInstall(AppUtils.getContext()) && isFirstBoot;
        // Overlay means not a new install, with either no saved version code or a higher one now:
        // saved 10 and current 11 gives true, and saving 11 makes the next launch give false.
        isOverlayInstall = !isNewInstall && (!AppUtils.hasVersionCode() || currentVersionCode > AppUtils.getVersionCode());
        AppUtils.saveVersionCode(currentVersionCode);

        // The builders are copied into strings and then emptied, so the same object can gather
        // data again without carrying old entries.
        message = messageStat.toString();
        messageStat.setLength(0);
        activities = activityStat.toString();
        activityStat.setLength(0);
    }

    /**
     * Used when no measurement exists; it repeats end()'s preference logic and reads the static
     * cold-boot flag instead of an instance field.
     */
    public static Map<String, String> createFailStat(int type) {
        Map<String, String> stat = new LinkedHashMap<>();
        stat.put("status", "fail");
        stat.put("boot_end_type", String.valueOf(type));
        boolean isFirstBoot = AppUtils.getBooleanPref(IS_FIRST_START, true);
        if (isFirstBoot) {
            AppUtils.putBooleanPref(IS_FIRST_START, false);
        }
        int currentVersionCode = AppInfo.getVersionCode();
        boolean isNewInstall = AppInfo.isNewInstall(AppUtils.getContext()) && isFirstBoot;
        boolean isOverlayInstall = !isNewInstall && (!AppUtils.hasVersionCode() || currentVersionCode > AppUtils.getVersionCode());
        AppUtils.saveVersionCode(currentVersionCode);

        stat.put("boot_is_new_install", Boolean.toString(isNewInstall));
        stat.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        stat.put("boot_is_first", Boolean.toString(isFirstBoot));
        stat.put("boot_cold_boot", Boolean.toString(sIsColdBoot));
        return stat;
    }

    @SuppressWarnings("all")
    public Map<String, String> toMap() {
        // LinkedHashMap keeps keys in insertion order; call toMap after end(), or t0 to t2 are
        // still raw times and message and pages are null.
        Map<String, String> stat = new LinkedHashMap<>();
        stat.put("boot_process_start", Long.toString(processStart));
        stat.put("boot_t0", Long.toString(t0));
        stat.put("boot_t1", Long.toString(t1));
        stat.put("boot_t2", Long.toString(t2));
        stat.put("boot_endpoint", endPoint);
        stat.put("boot_cold_boot", Boolean.toString(isColdBoot));
        stat.put("boot_is_first", Boolean.toString(isFirstBoot));
        stat.put("boot_is_new_install", Boolean.toString(isNewInstall));
        stat.put("boot_is_overlay_install", Boolean.toString(isOverlayInstall));
        stat.put("boot_end_type", String.valueOf(endType));
        stat.put("message", message);
        stat.put("pages", activities);
        // The main thread's state and stack are read now, when toMap runs, not at the moment the
        // launch ended; "is_bg" is true when no first activity was recorded.
        if (endType == END_TYPE_TIMEOUT || endType == END_TYPE_ENTER_BACKGROUND) {
            stat.put("status", "fail");
            Thread mainThread = Looper.getMainLooper().getThread();
            stat.put("thread_state", mainThread.getState().name());

            StackTraceElement[] stackTraceElements = mainThread.getStackTrace();
            stat.put("block_stack", StackTraceHashKt.getStackTrace(stackTraceElements));
            stat.put("block_tag", StackTraceHashKt.getHashTag(stackTraceElements));
            stat.put("is_bg", String.valueOf(firstActivity == null));
        } else {
            stat.put("status", "suc");
        }

        return stat;
    }

    @Override
    public String getTitle() {
        return "Boot";
    }
}
