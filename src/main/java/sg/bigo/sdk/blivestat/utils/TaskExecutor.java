package sg.bigo.sdk.blivestat.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.blivestat.log.LogDelegate;

/**
 * The statistics SDK's own worker: one thread runs every task in order, so the SDK's state needs
 * no other lock. Delayed tasks are handed back as a ScheduledTask that cancel() takes.
 */
public final class TaskExecutor {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "blivestat-task");
        thread.setDaemon(true);
        return thread;
    });

    public static final class ScheduledTask {
        private final ScheduledFuture<?> future;

        private ScheduledTask(ScheduledFuture<?> future) {
            this.future = future;
        }
    }

    private TaskExecutor() {
    }

    private static Runnable guarded(final Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                LogDelegate.error("BLiveStatisSDK", "task failed: " + t);
            }
        };
    }

    public static void execute(Runnable task) {
        executor.execute(guarded(task));
    }

    public static ScheduledTask schedule(Runnable task, long delayMs) {
        return new ScheduledTask(executor.schedule(guarded(task), delayMs, TimeUnit.MILLISECONDS));
    }

    /** A null task, or one already run, is ignored. */
    public static void cancel(ScheduledTask task) {
        if (task != null) {
            task.future.cancel(false);
        }
    }
}
