/*
 * Runs download tasks through one DownloadTaskQueue kept in a static field, so each new
 * DownloadTaskExecutor replaces the queue seen by earlier instances. Starting a task wraps the
 * DownloadInfo and the inherited dbCache in a DownloadTask and submits it. Cancel, pause, removal
 * and running checks all go to the same queue by id.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.constants.StatSwitch;
import com.ss.android.socialbase.downloader.downloader.DownloadExecutors;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadEntry;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.queue.DownloadTask;
import com.ss.android.socialbase.downloader.queue.DownloadTaskQueue;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class DownloadTaskExecutor extends CommonActivityImpl {
    /**
     * Null until the first constructor call. isRunning, removeTask, cancelTask and pauseTask check
     * for null, while startTask and getTaskIds require an instance to have been created first.
     */
    private static DownloadTaskQueue taskQueue;

    /**
     * invokeAll blocks until every callable has finished. A null executor makes this a no-op, and
     * InterruptedException propagates to the caller.
     */
    public static void runAllCallables(List<Callable<Object>> list) throws InterruptedException {
        AppMethodBeat.i(8034);
        ExecutorService executor = DownloadExecutors.getExecutor();
        if (executor != null) {
            executor.invokeAll(list);
        }
        AppMethodBeat.o(8034);
    }

    public DownloadTaskExecutor() {
        AppMethodBeat.i(8035);
        taskQueue = new DownloadTaskQueue();
        AppMethodBeat.o(8035);
    }

    @Override
    public final boolean isRunning(int id) {
        AppMethodBeat.i(8036);
        DownloadTaskQueue downloadTaskQueue = taskQueue;
        if (downloadTaskQueue == null) {
            AppMethodBeat.o(8036);
            return false;
        }
        if (!downloadTaskQueue.isRunning(id)) {
            AppMethodBeat.o(8036);
            return false;
        }
        DownloadEntry downloadEntry = getDownloadInfo(id);
        if (downloadEntry == null) {
            AppMethodBeat.o(8036);
            return false;
        }
        if (!StatSwitch.isValidPath(downloadEntry.getTargetFilePath())) {
            cancelTask(id);
            AppMethodBeat.o(8036);
            return false;
        }
        AppMethodBeat.o(8036);
        return true;
    }

    @Override
    public final void removeTask(int id) {
        AppMethodBeat.i(8037);
        DownloadTaskQueue downloadTaskQueue = taskQueue;
        if (downloadTaskQueue != null && id != 0) {
            try {
                synchronized (DownloadTaskQueue.class) {
                    try {
                        downloadTaskQueue.tasks.remove(id);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } catch (Throwable fatal) {
                AppMethodBeat.o(8037);
                throw fatal;
            }
        }
        AppMethodBeat.o(8037);
    }

    @Override
    public final void startTask(int id, DownloadInfo downloadInfo) {
        AppMethodBeat.i(8038);
        if (downloadInfo == null) {
            AppMethodBeat.o(8038);
            return;
        }
        DownloadLogger.debug("DownloadTask", "start doDownload for task : " + id);
        DownloadTask task = new DownloadTask(downloadInfo, this.dbCache);
        taskQueue.submit(task);
        AppMethodBeat.o(8038);
    }

    @Override
    public final void cancelTask(int id) {
        AppMethodBeat.i(8039);
        DownloadTaskQueue downloadTaskQueue = taskQueue;
        if (downloadTaskQueue == null) {
            AppMethodBeat.o(8039);
        } else {
            downloadTaskQueue.cancel(id);
            AppMethodBeat.o(8039);
        }
    }

    @Override
    protected final void pauseTask(int id) {
        AppMethodBeat.i(8040);
        DownloadTaskQueue downloadTaskQueue = taskQueue;
        if (downloadTaskQueue == null) {
            AppMethodBeat.o(8040);
        } else {
            downloadTaskQueue.pause(id);
            AppMethodBeat.o(8040);
        }
    }

    @Override
    public final List<Integer> getTaskIds() {
        AppMethodBeat.i(8041);
        List<Integer> taskIds = taskQueue.getTaskIds();
        AppMethodBeat.o(8041);
        return taskIds;
    }
}
