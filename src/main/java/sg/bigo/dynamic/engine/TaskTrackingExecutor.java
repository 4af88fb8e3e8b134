/*
 * Fixed-size thread pool that also records which submitted runnables have not yet finished.
 * execute adds a runnable to the public tasks list before handing it to the pool, and afterExecute
 * removes it once it has run. A rejected submission is removed again before the exception is
 * rethrown. Every change to the list happens under the public lock, so a reader holding the same
 * lock sees a consistent list.
 */
package sg.bigo.dynamic.engine;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskTrackingExecutor extends ThreadPoolExecutor {
    public ArrayList<Runnable> tasks;
    public ReentrantLock lock;

    /**
     * Core and maximum size are both poolSize with zero keep-alive, so the pool never grows beyond
     * poolSize threads.
     */
    public TaskTrackingExecutor(int poolSize, BlockingQueue<Runnable> blockingQueue) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, blockingQueue);
        AppMethodBeat.i(31366);
        this.tasks = new ArrayList<>();
        this.lock = new ReentrantLock();
        AppMethodBeat.o(31366);
    }

    /**
     * The runnable is added before super.execute so a worker that finishes it immediately finds it
     * in the list to remove. The lock is not held during submission. A runnable submitted twice
     * appears twice, and each completion removes one entry.
     */
    @Override
    public final void execute(Runnable runnable) {
        AppMethodBeat.i(31367);
        this.lock.lock();
        try {
            this.tasks.add(runnable);
        } catch (Throwable th) {
            this.lock.unlock();
            AppMethodBeat.o(31367);
            throw th;
        }
        this.lock.unlock();
        try {
            super.execute(runnable);
        } catch (RejectedExecutionException e) {
            this.lock.lock();
            try {
                this.tasks.remove(runnable);
            } finally {
                this.lock.unlock();
            }
            AppMethodBeat.o(31367);
            throw e;
        }
        AppMethodBeat.o(31367);
    }

    /**
     * Runs on the worker thread after each task, whether the task returned or threw, and drops its
     * entry before the superclass hook.
     */
    @Override
    protected final void afterExecute(Runnable runnable, Throwable th) {
        AppMethodBeat.i(31368);
        this.lock.lock();
        try {
            this.tasks.remove(runnable);
        } catch (Throwable th1) {
            this.lock.unlock();
            AppMethodBeat.o(31368);
            throw th1;
        }
        this.lock.unlock();
        super.afterExecute(runnable, th);
        AppMethodBeat.o(31368);
    }
}
