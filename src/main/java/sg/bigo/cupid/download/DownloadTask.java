/*
 * Runs a one-off download outside DownloadManager's queue and takes priority over it. run() pauses
 * the manager's current head download, starts a new HttpDownloader on the manager's OkHttpClient,
 * and counts itself in a static runningCount shared by every instance under a static lock. When a
 * download ends and the count reaches zero, the manager is told to schedule an update so that its
 * queue resumes. A success also publishes the result to the ResultTask listeners.
 */
package sg.bigo.cupid.download;

import java.io.File;

import sg.bigo.cupid.download2.HttpDownloader;
import sg.bigo.cupid.util.ResultTask;

public final class DownloadTask extends ResultTask {

    /**
     * Shared by all instances, and read or written only while holding lock.
     */
    private static int runningCount;

    private final int maxRetry;
    private final File file;
    private String url;
    private static final Object lock = new Object();
    private IDownloadListener listener;
    private Downloader downloader;

    public DownloadTask(String url, File file, int retry) {
        this.url = url;
        this.file = file;
        this.maxRetry = retry;
    }

    @Override
    public final void run() {
        DownloadManager.getInstance().pauseHead();

        downloader = new HttpDownloader(DownloadManager.getInstance().httpClient);
        downloader.download(url, file.getAbsolutePath(), maxRetry, new IDownloadListener() {
            @Override
            public void onSuccess(File f) {

                // Listeners waiting on the result are told before this task's own listener is
                // called and before the count changes.
                DownloadTask.this.finishWithResult(true, file.getAbsolutePath());
                if (listener != null) {
                    listener.onSuccess(file);
                }
                synchronized (lock) {
                    onTaskFinished();
                    new StringBuilder("onSuccess: ").append(runningCount);
                }
            }

            @Override
            public boolean onProgress(int percent) {
                if (listener != null) {
                    listener.onProgress(percent);
                }
                return false;
            }

            // A failure only updates the count: no result is published and the listener is not
            // called.
            @Override
            public void onFail(int code, String message) {
                synchronized (lock) {
                    new StringBuilder("onFail: ").append(runningCount);
                    onTaskFinished();
                }
            }

            private void onTaskFinished() {
                runningCount--;
                // Clamping turns a decrement from 0 into 0 instead of -1, and the update is still
                // scheduled.
                if (runningCount <= 0) {
                    runningCount = 0;
                    DownloadManager.getInstance().scheduleUpdate();
                }
            }
        });
        synchronized (lock) {
            runningCount++;
            new StringBuilder("run: ").append(runningCount);
        }
    }

    /**
     * Reruns the whole flow: it pauses the head again, makes a fresh downloader and adds one more
     * to runningCount.
     */
    public final void retry() {
        run();
    }

    // 记录结果并通知所有等待结果的监听者
    private void finishWithResult(boolean success, String path) {
        this.result = success;
        // listeners, result and done come from ResultTask. Clearing the list under the same lock
        // means each callback is called only once.
        synchronized (listeners) {
            for (ResultTask.ResultCallback2 resultListener : listeners) {
                if (resultListener != null) {
                    resultListener.onResult(success);
                }
            }
            listeners.clear();
            done = true;
        }
    }
}
