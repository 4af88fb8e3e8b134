/*
 * Runs a repeating report on a one-thread scheduled executor every 900000 ms, through a shared
 * instance that the Holder class creates on first use. start works out how much of the current
 * period is left since the last run, then schedules dailyTask with a fixed delay. schedule does
 * nothing while running is true, so repeated start calls do not stack tasks. Each run calls
 * BLiveStatisSDK.reportDailyReport and records its time. stop cancels the future and clears
 * context and running, so start can be called again.
 */
package sg.bigo.sdk.blivestat.info.basestat;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.blivestat.BLiveStatisSDK;
import sg.bigo.sdk.blivestat.log.LogDelegate;
import sg.bigo.sdk.blivestat.log.SdkLogger;

public class DauScheduler {
    private Context context;
    private Runnable dailyTask;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    /**
     * elapsedRealtime of the last finished run; 0 means no run yet, and stop leaves it unchanged.
     */
    private long lastReportTime;
    private boolean running;

    public static DauScheduler getInstance() {
        AppMethodBeat.i(10821);
        DauScheduler dauScheduler = Holder.INSTANCE;
        AppMethodBeat.o(10821);
        return dauScheduler;
    }

    /**
     * Holder is initialized by the JVM once, on first access, which makes creation thread-safe
     * without locking.
     */
    static class Holder {
        private static DauScheduler INSTANCE;

        static {
            AppMethodBeat.i(10819);
            INSTANCE = new DauScheduler();
            AppMethodBeat.o(10819);
        }
    }

    private DauScheduler() {
        AppMethodBeat.i(10820);
        this.running = false;
        this.lastReportTime = 0;
        this.dailyTask = new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(10818);
                // stop sets context to null, so a run that finds no context falls back to the
                // application context.
                if (DauScheduler.this.context == null) {
                    DauScheduler.this.context = sg.bigo.common.AppContext.getApplicationContext();
                }
                BLiveStatisSDK.instance().reportDailyReport(DauScheduler.this.context);
                // Set after the report, so start measures the remaining wait from when the last
                // run finished.
                DauScheduler.this.lastReportTime = SystemClock.elapsedRealtime();
                AppMethodBeat.o(10818);
            }
        };
        // A single thread means runs never overlap. stop cancels only the future, so the same
        // executor serves later starts.
        this.executor = Executors.newScheduledThreadPool(1);
        AppMethodBeat.o(10820);
    }

    private void schedule(final Context context2, final Runnable command, final long initialDelay, final long period, final TimeUnit unit) {
        AppMethodBeat.i(10822);
        if (this.running) {
            AppMethodBeat.o(10822);
            return;
        }
        try {
            // With a fixed delay, each run starts one period after the previous run ends, so a
            // slow report pushes later runs back. If scheduling throws, stop resets the state.
            this.future = this.executor.scheduleWithFixedDelay(command, initialDelay, period, unit);
            this.context = context2;
            this.running = true;
            SdkLogger.info("dau scheduleWithDelay done");
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "dau scheduleWithDelay failure :" + e.toString());
            stop();
        }
        AppMethodBeat.o(10822);
    }

    public void start(Context context2) {
        AppMethodBeat.i(10823);
        long delay = 0;
        // Reports run every 15 minutes; wait out the rest of the current period if one already ran.
        if (this.lastReportTime != 0) {
            long elapsed = SystemClock.elapsedRealtime() - this.lastReportTime;
            // Example: a run 600000 ms ago gives a delay of 300000; a run 1000000 ms ago gives 0,
            // so the task runs at once.
            if (elapsed < 900000L) {
                delay = 900000L - elapsed;
            } else {
                delay = 0;
            }
        }
        schedule(context2, this.dailyTask, delay, 900000L, TimeUnit.MILLISECONDS);
        AppMethodBeat.o(10823);
    }

    public boolean isRunning() {
        return this.running;
    }

    public void stop() {
        AppMethodBeat.i(10824);
        SdkLogger.info("remove schedule");
        ScheduledFuture<?> scheduledFuture = this.future;
        if (scheduledFuture != null) {
            // false lets a run already in progress finish instead of interrupting it.
            scheduledFuture.cancel(false);
        }
        this.running = false;
        this.future = null;
        this.context = null;
        String tag = "BLiveStatisSDK";
        LogDelegate.error(tag, "DAUExecutorScheduled closeNow Call");
        AppMethodBeat.o(10824);
    }
}
