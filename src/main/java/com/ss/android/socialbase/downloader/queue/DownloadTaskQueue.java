/*
 * Holds submitted download tasks in a SparseArray keyed by task id and runs them on the shared CPU
 * executor. Callers can also check whether a task is running, pause or cancel it, or list the ids.
 * The map and the submission counter are guarded by the class-level lock, and every prune runs
 * while that lock is held. Pause and cancel prune first, then stop the task, notify its callbacks,
 * take it off the executor queue and drop it from the map.
 */
package com.ss.android.socialbase.downloader.queue;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.RunStatus;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.downloader.DownloadExecutors;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadErrorReporter;
import com.ss.android.socialbase.downloader.remote.DownloadUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Keeps the submitted download tasks by id.
 */
public class DownloadTaskQueue {
    /**
     * Counts submissions since the last prune, so the map is pruned on the 501st submission: 500
     * submits raise it from 0 to 500, and the next one sees 500, prunes and resets it to 0.
     */
    private int putCount;
    /**
     * Read and written inside the class lock by every method here except the constructor.
     */
    public volatile SparseArray<DownloadTask> tasks;

    public DownloadTaskQueue() {
        AppMethodBeat.i(7980);
        putCount = 0;
        tasks = new SparseArray<>();
        AppMethodBeat.o(7980);
    }

    /**
     * Registers the task and hands it to the CPU executor.
     */
    public final void submit(DownloadTask task) {
        AppMethodBeat.i(7981);

        // If this check throws, the exception leaves submit before the task is registered or
        // queued.
        task.stateTracker.verifyState();
        final DownloadInfo info = task.info;

        synchronized (DownloadTaskQueue.class) {
            if (putCount >= 500) {
                removeFinished();
                putCount = 0;
            } else {
                putCount++;
            }
            // Registration comes before execution, so a task with an existing id replaces the
            // older entry, and the task stays in the map even if queuing below fails.
            tasks.put(task.identity.getId(), task);
        }

        try {
            ExecutorService downloadExecutorService = DownloadExecutors.getCpuExecutorService();

            // With no executor the task is only reported with error code 1003 and the current
            // status, and it is never run.
            if (downloadExecutorService == null) {
                DownloadErrorReporter.report(info.url, info.config, new DownloadException(1003, "execute failed cpu thread executor service is null"),
                        info.config != null ? info.config.getStatus() : 0);
                AppMethodBeat.o(7981);
                return;
            }
            downloadExecutorService.execute(task);

        } catch (Exception e) {
            if (info != null) {
                DownloadErrorReporter.report(info.url, info.config, new DownloadException(1003, DownloadUtils.getErrorMessage(e, "DownloadThreadPoolExecute")),
                        info.config != null ? info.config.getStatus() : 0);
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            if (info != null) {
                DownloadErrorReporter.report(info.url, info.config, new DownloadException(1003, "execute OOM"),
                        info.config != null ? info.config.getStatus() : 0);
            }
            e.printStackTrace();
        }
        AppMethodBeat.o(7981);
    }

    /**
     * Remove the finished task from the collection
     */
    private void removeFinished() {
        // Must be called with the class lock held. Keys of tasks whose running flag is false are
        // collected first and removed in a second pass, because removing while indexing by
        // position would shift later entries and skip some.
        AppMethodBeat.i(7982);
        try {
            final List<Integer> delList = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int sparseKey = tasks.keyAt(i);
                DownloadTask task = tasks.get(sparseKey);
                if (!task.running.get()) {
                    delList.add(sparseKey);
                }
            }
            for (int i = 0; i < delList.size(); i++) {
                try {
                    Integer id = delList.get(i);
                    if (id != null) {
                        tasks.remove(id);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppMethodBeat.o(7982);
            return;
        }
        AppMethodBeat.o(7982);
    }

    /**
     * Does not prune, and gives true only when a task with this id is registered and its running
     * flag is set.
     */
    public final boolean isRunning(int id) {
        AppMethodBeat.i(7983);
        synchronized (DownloadTaskQueue.class) {
            if (tasks == null || tasks.size() <= 0) {
                AppMethodBeat.o(7983);
                return false;
            }
            DownloadTask task = tasks.get(id);
            if (task == null || !task.running.get()) {
                AppMethodBeat.o(7983);
                return false;
            }
            AppMethodBeat.o(7983);
            return true;
        }
    }

    public final void cancel(int id) {
        AppMethodBeat.i(7984);
        synchronized (DownloadTaskQueue.class) {
            // Pruning first means a task with this id that has stopped running is simply dropped,
            // and nothing below runs for it.
            removeFinished();
            DownloadTask taskToCancel = tasks.get(id);
            if (taskToCancel != null) {
                taskToCancel.status = RunStatus.RUN_STATUS_CANCELED;
                if (taskToCancel.controller != null) {
                    taskToCancel.controller.cancel();
                } else {
                    taskToCancel.stop();
                    // The status is assigned again after stop() so it reads canceled when
                    // release() runs, whatever stop() left in it.
                    taskToCancel.status = RunStatus.RUN_STATUS_CANCELED;
                    taskToCancel.release();
                }
                try {
                    // The callbacks are iterated over a copy, so a callback that changes the list
                    // does not disrupt the loop. If one throws, the remaining callbacks are
                    // skipped, but the pool and map cleanup below still runs.
                    ArrayList<TaskCallback> mCallbacks = (ArrayList<TaskCallback>) taskToCancel.callbacks.clone();
                    for (TaskCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // ThreadPoolExecutor.remove only takes the task off the queue if it has not
                // started yet, and it is skipped for other executor types.
                removeFromPool(taskToCancel);
                tasks.remove(id);
            }
        }
        AppMethodBeat.o(7984);
    }

    public final void pause(int id) {
        AppMethodBeat.i(7985);
        synchronized (DownloadTaskQueue.class) {
            // Works like cancel: it stops the task through its controller, or directly without
            // one, then notifies onPause and drops the task from the queue and the map.
            removeFinished();
            DownloadTask taskToPause = tasks.get(id);
            if (taskToPause != null) {
                taskToPause.status = RunStatus.RUN_STATUS_PAUSE;
                if (taskToPause.controller != null) {
                    taskToPause.controller.pause();
                } else {
                    taskToPause.stop();
                    taskToPause.status = RunStatus.RUN_STATUS_PAUSE;
                    taskToPause.release();
                }
                try {
                    ArrayList<TaskCallback> mCallbacks = (ArrayList<TaskCallback>) taskToPause.callbacks.clone();
                    for (TaskCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onPause();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                removeFromPool(taskToPause);
                tasks.remove(id);
            }
        }
        AppMethodBeat.o(7985);
    }

    /**
     * Any exception here is printed and ignored, so a failure never stops the caller's cleanup.
     */
    private static void removeFromPool(DownloadTask task) {
        AppMethodBeat.i(7986);
        try {
            ExecutorService downloadHandlerService = DownloadExecutors.getCpuExecutorService();
            if (downloadHandlerService != null && downloadHandlerService instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) downloadHandlerService).remove(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(7986);
            return;
        }
        AppMethodBeat.o(7986);
    }

    public final List<Integer> getTaskIds() {
        List<Integer> matchingTaskIds;
        AppMethodBeat.i(7987);
        synchronized (DownloadTaskQueue.class) {
            removeFinished();
            matchingTaskIds = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                // Ids come from each task's identity rather than the map key; these match for
                // tasks added through submit.
                DownloadTask task = tasks.get(tasks.keyAt(i));
                if (task != null) {
                    matchingTaskIds.add(task.identity.getId());
                }
            }
        }
        AppMethodBeat.o(7987);
        return matchingTaskIds;
    }
}
