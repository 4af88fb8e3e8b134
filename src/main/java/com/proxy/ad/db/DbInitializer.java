/*
 * Opens the writable database once, off the calling thread, and publishes it through static
 * fields. init queues a job on a fresh SerialExecutor whose thread creates a main-thread Handler,
 * opens the database through the DatabaseHelper singleton, raises dbReady and clears
 * serialExecutor. While that job is pending, its awaiter sits in the executor's task list.
 */
package com.proxy.ad.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DbInitializer {

    static Handler mainHandler;
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    static boolean initialized = false;
    static SQLiteDatabase database;
    static AtomicBoolean dbReady = new AtomicBoolean(false);
    static SerialExecutor serialExecutor;

    /**
     * Opens the writable database on a background thread.
     */
    public static void init() {
        final SerialExecutor initExecutor = new SerialExecutor();
        serialExecutor = initExecutor;
        Runnable openTask = new Runnable() {
            @Override public final void run() {
                mainHandler = new Handler(Looper.getMainLooper());
                database = DatabaseHelper.getInstance().getWritableDatabase();
                // This is set after database is assigned, so a thread that reads true from the
                // atomic also sees the database reference.
                dbReady.set(true);
                serialExecutor = null;
            }
        };
        final SerialExecutor.LatchedRunnable latchedRunnable = new SerialExecutor.LatchedRunnable(openTask);
        final Runnable awaiter = latchedRunnable.awaiter;
        synchronized (initExecutor.lock) {
            initExecutor.tasks.add(awaiter);
        }
        initExecutor.executor.execute(new Runnable() {
            @Override public final void run() {
                latchedRunnable.run();
                // The line above has already counted the latch down, so this await returns at
                // once.
                awaiter.run();
                synchronized (initExecutor.lock) {
                    initExecutor.tasks.remove(awaiter);
                }
            }
        });
    }
}
