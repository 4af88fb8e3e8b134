/*
 * Bundles a one-thread pool, a lock and a list of awaiter runnables, and wraps tasks so that other
 * code can block until they finish.
 */
package com.proxy.ad.db;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single-thread executor together with the list of pending awaiter tasks, guarded by {@code lock}.
 */
public final class SerialExecutor {

    final LinkedList<Runnable> tasks;
    final ThreadPoolExecutor executor;
    final Object lock;

    /**
     * Runs a task and releases {@code awaiter} once the task has finished.
     */
    static final class LatchedRunnable implements Runnable {

        final CountDownLatch latch;
        private final Runnable task;
        /**
         * Blocks the calling thread until run has finished; if interrupted, it restores the
         * interrupt flag and returns without waiting further.
         */
        Runnable awaiter = new Runnable() {
            @Override
            public final void run() {
                try {
                    LatchedRunnable.this.latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        };

        public LatchedRunnable(Runnable task) {
            this.latch = new CountDownLatch(1);
            this.task = task;
        }

        @Override
        public final void run() {
            // countDown comes after the task, so waiters resume only once it has returned; if the
            // task throws, the latch is never released.
            this.task.run();
            this.latch.countDown();
        }
    }

    public SerialExecutor() {
        this.tasks = new LinkedList<>();
        this.lock = new Object();
        // One thread with an unbounded queue runs tasks one at a time in submit order; with core
        // timeout on, the thread ends after 10 idle seconds and a new one starts for later work.
        this.executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.executor.allowCoreThreadTimeOut(true);
    }
}
