/*
 * Measures app startup on the Android side and reports it at most once while the class stays
 * loaded. Flutter calls set isLogin and firstShowTime. The first pull-finish mark fixes
 * pullFinishTime and triggers reportStartup, which computes durations from the cold-start or
 * process-start time. The event is built and sent on a worker thread, which also reads and then
 * clears a persisted first-open flag. All state is static and unsynchronized.
 */
package com.example.flutter_libapm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.mmkv.MMKVSharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class StartupMonitor {

    /**
     * 冷启动阶段的准备时间
     */
    private static long bootPhase0Duration = 0;
    /**
     * 冷启动阶段的Framework时间
     */
    private static long bootPhase1Duration = 0;
    /**
     * 是否是一次冷启动
     */
    private static boolean hasColdStart = false;
    /**
     * 进程启动时间
     */
    private static long processStartTime = 0;
    /**
     * 冷启动时间
     */
    private static long coldStartTime = 0;
    /**
     * 首屏显示时间
     */
    static long firstShowTime = 0;
    /**
     * 数据拉取完成时间
     */
    private static long pullFinishTime = 0;

    private static String firstPageName;
    static boolean isLogin;

    /**
     * Called for both pull success and pull failure from the channel.
     */
    public static void markPullFinish() {
        AppMethodBeat.i(36240);
        log("markPullFinish");
        // The zero check makes only the first call count. If isLogin is false at that moment, no
        // report is sent and later calls cannot retry it.
        if (pullFinishTime == 0) {
            pullFinishTime = SystemClock.elapsedRealtime();
            reportStartup();
        }
        AppMethodBeat.o(36240);
    }

    private static void reportStartup() {
        AppMethodBeat.i(36241);
        if (!isLogin) {
            AppMethodBeat.o(36241);
            return;
        }
        final String firstPage = firstPageName;

        // c records whether the run counts as a cold start; it needs both a recorded cold-start
        // time and the cold-start flag.
        boolean c = true;
        final long t0 = bootPhase0Duration;
        final long t1 = bootPhase1Duration;
        long t2 = t1 + t0;

        if (coldStartTime == 0 || !hasColdStart) {
            c = false;
        }

        // 冷启动以冷启动时间为起点，否则以进程启动时间为起点
        long startTime = c ? coldStartTime : processStartTime;
        // r becomes the success flag. A zero start time means no usable baseline, so both offsets
        // are reported as 0 and the run is marked failed.
        boolean r = startTime != 0;

        final long t = r ? (firstShowTime - startTime) : 0;

        final long p0 = r ? (pullFinishTime - startTime) : 0;

        // Rejects implausible timings. For example, with start 1000, first show 4500, t0 200 and
        // t1 300: t is 3500, t2 is 500, and 3500 − 500 = 3000 meets the 3000 limit, so the run is
        // marked failed. A first show 20 s or more after start also fails.
        if (t - t2 >= 3000 || t >= 20000) {
            log("timeOffset:one(%s),part(%s)", t, t2);
            r = false;
        }
        final boolean success = r;
        final boolean cold = c;

        log("start->t(%s),c(%s),r(%s),a(%s),p(%s)", t, c, r, firstPage, p0);
        // Values are copied into finals first so the worker sees the snapshot taken here, even if
        // the static fields change later.
        TaskExecutor.getInstance().execute(TaskType.WORK, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(36248);
                final Map<String, String> extra = new HashMap<>();
                extra.put("boot_t0", Long.toString(t0));
                extra.put("boot_t1", Long.toString(t1));
                // Despite its key, boot_t2 carries the measured first-show offset t, not the phase
                // sum t2.
                extra.put("boot_t2", Long.toString(t));
                extra.put("pull_suc_offset", Long.toString(p0));

                extra.put("boot_cold_boot", Boolean.toString(cold));

                Context context = AppContext.getApplicationContext();
                // Below Lollipop the platform SharedPreferences file is used; from Lollipop on, an
                // MMKV store with the same ID is used instead.
                SharedPreferences sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? context.getSharedPreferences("startup_sharepref", Context.MODE_PRIVATE)
                        : MMKVSharedPreferences.mmkvWithID("startup_sharepref");
                // Defaults to true, so the first report after install says first open.
                boolean isFirstOpen = sharedPreferences.getBoolean("IS_FIRST_OPEN", true);
                extra.put("boot_is_first", Boolean.toString(isFirstOpen));
                extra.put("boot_end_type", success ? "1" : "2");
                extra.put("status", success ? "suc" : "fail");
                extra.put("first_page", firstPage);

                BLiveStatisSDK.instance().reportGeneralEventDefer(ReportEvents.routerReportEventId,extra);


                context = AppContext.getApplicationContext();
                sharedPreferences = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? context.getSharedPreferences("startup_sharepref", Context.MODE_PRIVATE)
                        : MMKVSharedPreferences.mmkvWithID("startup_sharepref");
                // Cleared only after the event is queued, so every later report in any run says
                // not first open.
                sharedPreferences.edit().putBoolean("IS_FIRST_OPEN", false).apply();

                AppMethodBeat.o(36248);
            }
        });
        AppMethodBeat.o(36241);
    }

    /**
     * Formats with Locale.US so number formatting does not depend on the device locale; the format
     * uses %s placeholders.
     */
    static void log(String format, Object... args) {
        AppMethodBeat.i(36242);
        Log.i("StartupMonitor", String.format(Locale.US, format, args));
        AppMethodBeat.o(36242);
    }
}
