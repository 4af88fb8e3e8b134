/*
 * Runs background work on one shared scheduled pool with a single thread, created when the class
 * first loads, so tasks never run at the same time and queue behind each other. Callers get a
 * ScheduledFuture from scheduleDelayed and can pass it back to cancelTask.
 */
package sg.bigo.crashreporter.base;

import androidx.annotation.RestrictTo;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class BackgroundExecutor {
    private static ScheduledExecutorService executor;

    static {
        AppMethodBeat.i(14097);
        executor = Executors.newScheduledThreadPool(1);
        AppMethodBeat.o(14097);
    }

    /**
     * Queues the runnable to run as soon as the single worker thread is free.
     */
    public static void executeTask(Runnable runnable) {
        AppMethodBeat.i(14094);
        executor.execute(runnable);
        AppMethodBeat.o(14094);
    }

    /**
     * delayMs is the delay in milliseconds.
     */
    public static ScheduledFuture scheduleDelayed(long delayMs, Runnable runnable) {
        // For example, delayMs 500 runs the runnable about half a second later, or later still if
        // an earlier task is holding the thread.
        AppMethodBeat.i(14095);
        ScheduledFuture schedule = executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
        AppMethodBeat.o(14095);
        return schedule;
    }

    public static void cancelTask(ScheduledFuture scheduledFuture) {
        AppMethodBeat.i(14096);
        // A null future is accepted here, and cancel(true) also interrupts the task if it is
        // already running.
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
        }
        AppMethodBeat.o(14096);
    }
}
