/*
 * Runs Runnables on one of three lazily started HandlerThreads or on the main looper, chosen by an
 * int thread type, and lets callers cancel a posting later. postInternal wraps each callback in a
 * MonitoredRunnable and then a ReplyRunnable, posts that to the chosen NamedHandler and records it
 * in pendingTasks under the original callback. removeTask looks it up there and removes it from
 * the matching handler, and MonitoredRunnable drops the entry once the task starts. The static
 * initializer builds a fixed thread pool and, when ApiHosts.testMode is already set, a monitor
 * thread for the 30-second watchdog.
 */
package com.proxy.ad.thread;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.device.CpuUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HandlerDispatcher {
    /**
     * Shared with MonitoredRunnable; every access synchronizes on the map itself because posting,
     * cancelling and running happen on different threads.
     */
    static HashMap<Object, PendingTask> pendingTasks;
    private static ExecutorService executor;


    /**
     * 从某个线程发送Task到另一个线程的Task中去
     */
    private static void postInternal(int threadType,
                                     /* 在此子线程中执行callback*/Runnable callback,
                                     /* 延迟callback执行的时间*/long delayLong) {
        AppMethodBeat.i(26716);

        if (callback == null) {
            AppMethodBeat.o(26716);
            return;
        }
        // The main handler is needed even for background types: it is the fallback for other types
        // and for callers without a looper, and MonitoredRunnable and ReplyRunnable read it
        // without a null check.
        if (mainHandler == null) ensureMainHandler();
        NamedHandler handler = null;
        switch (threadType) {
            // Any type other than 0, 1 or 3, including 2, runs on the main thread.
            default:
                handler = mainHandler;
                break;
            case 0:
                // The handler field is checked outside the lock. The synchronized ensure methods
                // check again, so only one thread of each kind is started.
                if (backgroundHandler == null)
                    ensureBackgroundHandler();
                handler = backgroundHandler;
                break;
            case 1:
                if (workHandler == null)
                    ensureWorkHandler();
                handler = workHandler;
                break;
            case 3:
                if (normalHandler == null)
                    ensureNormalHandler();
                handler = normalHandler;
                break;
        }

        if (handler == null) {
            AppMethodBeat.o(26716);
            return;
        }
        // 记录当前线程的looper
        Looper looper = Looper.myLooper();
        // A thread without its own Looper gets the main looper recorded instead.
        if (looper == null) looper = mainHandler.getLooper();

        MonitoredRunnable monitoredRunnable = new MonitoredRunnable(callback, looper);
        // 在目标线程中运行monitoredRunnable
        ReplyRunnable replyRunnable = new ReplyRunnable(looper, handler, monitoredRunnable);

        synchronized (pendingTasks) {
            // Keyed by the caller's Runnable, so posting the same instance twice replaces the
            // earlier entry and removeTask can then cancel only the latest posting.
            pendingTasks.put(callback, new PendingTask(replyRunnable, threadType));
        }
        handler.postDelayed(replyRunnable, delayLong);
        AppMethodBeat.o(26716);
    }

    /**
     * Cancels a posting that has not started yet: once MonitoredRunnable begins it removes the
     * entry, so a later call here finds nothing and returns. Only the map lookup and removal are
     * locked; the handler removal runs outside the lock.
     */
    public static void removeTask(Runnable runnable) {
        AppMethodBeat.i(26719);
        if (runnable == null) {
            AppMethodBeat.o(26719);
            return;
        }
        PendingTask pendingTask;
        synchronized (pendingTasks) {
            pendingTask = pendingTasks.get(runnable);
        }
        if (pendingTask == null) {
            AppMethodBeat.o(26719);
            return;
        }
        Runnable task = pendingTask.task;
        if (task != null) {
            // Types 0 to 3 remove the queued ReplyRunnable from their handler by identity, 1024
            // runs the stored task right away, and other values only drop the map entry.
            switch (pendingTask.threadType.intValue()) {
                default:
                    break;
                case 1024:
                    task.run();
                    break;
                case 0:
                    if (backgroundHandler != null) backgroundHandler.removeCallbacks(task);
                    break;
                case 1:
                    if (workHandler != null) workHandler.removeCallbacks(task);
                    break;
                case 3:
                    if (normalHandler != null) normalHandler.removeCallbacks(task);
                    break;
                case 2:
                    if (mainHandler != null) mainHandler.removeCallbacks(task);
                    break;
            }
            synchronized (pendingTasks) {
                pendingTasks.remove(runnable);
            }
        }
        AppMethodBeat.o(26719);
    }

    /**
     * threadType holds the raw int given to post, not the handler that was actually chosen for it.
     */
    static final class PendingTask {
        Runnable task;
        Integer threadType;

        public PendingTask(Runnable task, Integer threadType) {
            this.task = task;
            this.threadType = threadType;
        }
    }

    // 后台线程
    private static HandlerThread backgroundThread;
    private static NamedHandler backgroundHandler;

    /**
     * HandlerThread.getLooper waits until the started thread has prepared its Looper, so
     * backgroundHandler is only assigned once that looper exists.
     */
    private static synchronized void ensureBackgroundHandler() {
        AppMethodBeat.i(26720);
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("UlinkBackgroundHandler",
                    Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new NamedHandler("UlinkBackgroundHandler", backgroundThread.getLooper());
        }
        AppMethodBeat.o(26720);
    }

    // 工作线程
    private static HandlerThread workThread;
    private static NamedHandler workHandler;

    private static synchronized void ensureWorkHandler() {
        AppMethodBeat.i(26721);
        if (workThread == null) {
            workThread = new HandlerThread("UlinkWorkHandler",
                    5);
            workThread.start();
            workHandler = new NamedHandler("UlinkWorkHandler", workThread.getLooper());
        }
        AppMethodBeat.o(26721);
    }

    // 普通线程
    private static HandlerThread normalThread;
    private static NamedHandler normalHandler;

    private static synchronized void ensureNormalHandler() {
        AppMethodBeat.i(26722);
        if (normalThread == null) {
            normalThread = new HandlerThread("sUlinkNormalHandler",
                    Process.THREAD_PRIORITY_DEFAULT);
            normalThread.start();
            normalHandler = new NamedHandler("sUlinkNormalHandler", normalThread.getLooper());
        }
        AppMethodBeat.o(26722);
    }

    // 主线程
    static NamedHandler mainHandler;

    private static synchronized void ensureMainHandler() {
        AppMethodBeat.i(26723);
        if (mainHandler == null)
            mainHandler =
                    new NamedHandler("UlinkBackgroundHandler.MainThreadHandler + "
                            + 38, Looper.getMainLooper());
        AppMethodBeat.o(26723);
    }

    /**
     * Both are set only in the static initializer; debugEnabled makes MonitoredRunnable rethrow
     * task errors on the main thread, and a non-null monitorHandler turns on its 30-second
     * watchdog.
     */
    static boolean debugEnabled;
    static NamedHandler monitorHandler;

    public static void post(int threadType, Runnable runnable) {
        AppMethodBeat.i(26717);
        postInternal(threadType, runnable, 0L);
        AppMethodBeat.o(26717);
    }

    public static void postDelayed(int threadType, Runnable runnable, long delay) {
        AppMethodBeat.i(26718);
        postInternal(threadType, runnable, delay);
        AppMethodBeat.o(26718);
    }

    /**
     * At least 5 threads: 2 CPUs give max(4, 5) = 5, 8 CPUs give max(10, 5) = 10. Declared above
     * the static block, so it is set before the executor reads it.
     */
    private static final int poolSize = Math.max(CpuUtils.getCpuCount() + 2, 5);

    static {
        AppMethodBeat.i(26724);
        // Core and maximum size are equal and the queue is unbounded, so the pool keeps a fixed
        // thread count and queues extra work instead of rejecting it.
        executor = new ThreadPoolExecutor(poolSize,
                poolSize,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        pendingTasks = new HashMap();
        debugEnabled = false;
        // Checked once at class initialization, so ApiHosts.setTestMode must run before this class
        // is first used to get the monitor thread.
        if (ApiHosts.testMode) {
            debugEnabled = true;
            if (monitorHandler == null) {
                // 创建一个监控线程
                HandlerThread monitorThread = new HandlerThread("UlinkMonitorThread",
                        9);
                monitorThread.start();
                monitorHandler = new NamedHandler("UlinkMonitorThread",
                        monitorThread.getLooper());
            }
        }
        AppMethodBeat.o(26724);
    }
}
