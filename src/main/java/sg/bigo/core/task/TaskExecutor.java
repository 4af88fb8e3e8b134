/*
 * getInstance lazily builds one shared executor. Every run, post and schedule method ends in
 * executeDelayed, which picks a scheduler by type, makes a worker for the one task and returns
 * that worker as the subscription. The result and error variants wrap the task so that its outcome
 * is posted to a main-looper Handler.
 */
package sg.bigo.core.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import sg.bigo.common.function.Consumer2;

/**
 * Runs work off the main thread by its {@link TaskType}: background, IO and network work on a
 * shared pool, and WORK one task at a time on its own thread. Each call returns the subscription
 * that cancels the task while it has not run.
 */
public final class TaskExecutor {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built executor.
     */
    private static volatile TaskExecutor instance;

    /**
     * One thread, so WORK tasks run one at a time; every other type goes to Schedulers.io().
     */
    private final Scheduler workScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private TaskExecutor() {
    }

    /**
     * Only forces the singleton into being.
     */
    public static void init() {
        getInstance();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private Scheduler scheduler(TaskType type) {
        return type == TaskType.WORK ? workScheduler : Schedulers.io();
    }

    public Subscription executeDelayed(TaskType type, long delayMillis, final Runnable runnable) {
        // A worker per task lets unsubscribing one subscription drop just that task.
        Scheduler.Worker worker = scheduler(type).createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    runnable.run();
                } finally {
                    // The worker is released after the run even when the runnable throws.
                    worker.unsubscribe();
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        return worker;
    }

    public Subscription execute(TaskType type, Runnable runnable) {
        return executeDelayed(type, 0, runnable);
    }

    /** Runs the callable by its type and hands its result to the callback on the main thread. */
    public <T> Subscription executeForResult(TaskType type, final java.util.concurrent.Callable<T> callable, final rx.functions.Action1<T> callback) {
        return execute(type, new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    // A checked failure is rethrown unchecked on the worker thread; the callback
                    // is then never called.
                    throw new RuntimeException(e);
                }
                // The result is posted to the main looper, so the callback never runs on the
                // worker thread.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.call(result);
                    }
                });
            }
        });
    }

    /** Runs the task; a failure goes to onError on the main thread. */
    public Subscription execute(TaskType type, final Runnable runnable, final Consumer2<Throwable> onError) {
        // The runnable becomes a callable returning null, and onResult is null, so only failures
        // are reported.
        return execute(type, new Callable<Object>() {
            @Override
            public Object call() {
                runnable.run();
                return null;
            }
        }, null, onError);
    }

    public <T> Subscription execute(TaskType type, Callable<T> callable, Consumer2<T> onResult) {
        return execute(type, callable, onResult, null);
    }

    /** Runs the task; its result goes to onResult, a failure to onError, each on the main thread. */
    public <T> Subscription execute(TaskType type, final Callable<T> callable, final Consumer2<T> onResult,
                                    final Consumer2<Throwable> onError) {
        // Bound to the main looper, so it posts to the main thread whichever thread calls this.
        final Handler main = new Handler(Looper.getMainLooper());
        return execute(type, new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = callable.call();
                    if (onResult != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onResult.accept(result);
                            }
                        });
                    }
                } catch (final Throwable e) {
                    if (onError != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onError.accept(e);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * post, postDelayed and scheduleDelayed each just call executeDelayed.
     */
    public Subscription post(TaskType type, Runnable runnable) {
        return executeDelayed(type, 0, runnable);
    }

    public Subscription postDelayed(TaskType type, long delayMillis, Runnable runnable) {
        return executeDelayed(type, delayMillis, runnable);
    }

    public Subscription scheduleDelayed(TaskType type, long delayMillis, Runnable runnable) {
        return executeDelayed(type, delayMillis, runnable);
    }

    public static void cancel(Subscription subscription) {
        // Null or already-unsubscribed subscriptions are skipped, so cancelling twice or with null
        // does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static void unsubscribe(Subscription subscription) {
        cancel(subscription);
    }
}
