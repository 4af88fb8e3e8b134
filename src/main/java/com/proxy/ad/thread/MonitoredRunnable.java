/*
 * Wraps one posted Runnable so that, when it runs on its target thread, its pending entry is
 * cleared, its exceptions are caught, and in test mode a run longer than 30 seconds is reported.
 * The watchdog is posted to HandlerDispatcher.monitorHandler before the task and removed after it,
 * and any report is thrown on the main thread so it surfaces as a crash there.
 */
package com.proxy.ad.thread;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class MonitoredRunnable implements Runnable {
    @Override
    public final void run() {
        AppMethodBeat.i(26712);

        Runnable timeoutRunnable = null;
        if (HandlerDispatcher.monitorHandler != null) {
            timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(26710);
                    HandlerDispatcher.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(26709);
                            // Skipped while a debugger is attached, since pausing at a breakpoint
                            // can easily hold a task past 30 seconds.
                            if (!Debug.isDebuggerConnected()) {
                                RuntimeException exception = new RuntimeException("这里使用了ThreadManager.post函数运行了一个超过30s的任务，请查看这个任务是否是非常耗时的任务，或者存在死循环，或者存在死锁，或者存在一直卡住线程的情况，如果存在上述情况请解决或者使用ThreadManager.execute函数放入线程池执行该任务。",
                                        new Throwable(runnable.toString()));
                                AppMethodBeat.o(26709);
                                throw exception;
                            }
                            AppMethodBeat.o(26709);
                        }
                    });
                    AppMethodBeat.o(26710);
                }
            };
        }
        if (HandlerDispatcher.monitorHandler != null)
            HandlerDispatcher.monitorHandler.postDelayed(timeoutRunnable, 30000L);
        synchronized (HandlerDispatcher.pendingTasks) {
            // Removed before running, so removeTask called during or after the run finds no entry
            // and does nothing.
            HandlerDispatcher.pendingTasks.remove(this.runnable);
        }
        // runnable 在 callback 之前执行
        try {
            this.runnable.run();
        } catch (Throwable th) {
            // Catching Throwable keeps the HandlerThread's looper alive after a failing task;
            // outside debug mode the error is dropped without a report.
            if (HandlerDispatcher.debugEnabled) {
                HandlerDispatcher.mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(26711);
                        RuntimeException exception = new RuntimeException(Log.getStackTraceString(th),
                                th);
                        AppMethodBeat.o(26711);
                        throw exception;
                    }
                });
            }
        }
        // Runs even after a caught failure, so a task that ends within 30 seconds never fires the
        // watchdog.
        if (HandlerDispatcher.monitorHandler != null)
            HandlerDispatcher.monitorHandler.removeCallbacks(timeoutRunnable);
        // 处理callback
        if (this.callback != null) {
            // Sends callback back to the looper recorded at posting time, going through the main
            // handler when that looper is the main one.
            if (this.postToMain || this.looper == HandlerDispatcher.mainHandler.getLooper()) {
                HandlerDispatcher.mainHandler.post(this.callback);
                AppMethodBeat.o(26712);
                return;
            }
            new Handler(this.looper).post(this.callback);
        }
        AppMethodBeat.o(26712);
    }

    final Runnable callback;
    final Runnable runnable;
    final Looper looper;
    final boolean postToMain = false;

    MonitoredRunnable(Runnable runnable, Looper looper) {
        this.runnable = runnable;
        this.callback = null;
        this.looper = looper;
    }
}
