/*
 * Runs queued file downloads one at a time through a shared HttpDownloader, gated by the busy
 * monitor. enqueue adds only tasks not already present (same url and path) and calls
 * scheduleUpdate, which posts onUpdate 200 ms later; the monitor's onDataChanged calls onUpdate
 * directly. onUpdate does nothing while the app is in the background, cancels the current download
 * when busy, and otherwise starts the task at the head of the queue if the downloader is idle. The
 * head stays queued while it downloads. It is removed on success, or on failure while the network
 * is connected, and another update is then scheduled.
 */
package sg.bigo.cupid.download;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.cupid.busy.monitor.BusyMonitorCenter;
import sg.bigo.cupid.busy.monitor.data.BusyMonitorData;
import sg.bigo.cupid.busy.monitor.service.MonitorListener;
import sg.bigo.cupid.download2.HttpDownloader;
import sg.bigo.framework.http.HttpClientProvider;

public class DownloadManager implements MonitorListener {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    /**
     * Vector makes single calls thread-safe. Compound steps, such as the duplicate scan and the
     * removals, also hold lock.
     */
    private Vector<DownloadTaskInfo> queue = new Vector<>();
    private Object lock = new Object();
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            onUpdate();
        }
    };

    OkHttpClient httpClient;

    private Downloader downloader;

    /**
     * Builds the client from the registered HttpClientProvider, limited to HTTP/1.1, and registers
     * as a busy-monitor listener, so the first getInstance starts receiving onDataChanged.
     */
    private DownloadManager() {
        httpClient = ComponentRegistry.get(HttpClientProvider.class)
                .newCall(null)
                .newBuilder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        downloader = new HttpDownloader(httpClient);
        BusyMonitorCenter.getInstance().service.addListener(this);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public final OkHttpClient getHttpClient() {
        return httpClient;
    }

    public final void enqueue(DownloadTaskInfo... tasks) {
        synchronized (lock) {
            // Tasks added earlier in the same call are checked too, so enqueue(a, b) with equal
            // url and path adds only a; TextUtils.equals treats two nulls as equal.
            for (DownloadTaskInfo task : tasks) {
                boolean exist = false;

                if (queue != null) {
                    for (DownloadTaskInfo existed : queue) {
                        if (TextUtils.equals(task.url, existed.url) && TextUtils.equals(task.path, existed.path)) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist) {
                    queue.add(task);
                }
            }
        }
        scheduleUpdate();
    }

    /**
     * Drops any pending updateTask before posting it again, so calls in quick succession collapse
     * into one onUpdate 200 ms after the last of them.
     */
    public final void scheduleUpdate() {
        final Runnable runnable = updateTask;
        ThreadUtils2.removeCallbacks(runnable);
        ThreadUtils2.postDelayed(updateTask, 200L);
    }

    // 取消当前下载，并将队首任务标记为暂停
    public final void pauseHead() {
        downloader.cancel();
        try {
            if (!queue.isEmpty()) {
                DownloadTaskInfo head = queue.get(0);
                head.paused = true;
            }
        } catch (Exception e) {
            // 队列可能被并发修改
        }
    }

    @Override
    public final void onDataChanged() {
        onUpdate();
    }

    // 根据实时状态决定是否开始下一个任务
    private void onUpdate() {
        // Without monitor data no decision can be made, so nothing is started.
        BusyMonitorData monitorData = BusyMonitorCenter.getInstance().data;
        if (monitorData == null) {
            return;
        }

        new StringBuilder("onUpdate: is busy = ").append(monitorData.busy)
                .append(", isBackground = ").append(monitorData.background)
                .append(", wait task count = ").append(queue.size());
        // 处于后台时不启动任务
        if (monitorData.background) {
            return;
        }
        // 繁忙时暂停当前任务
        if (monitorData.busy) {
            pauseHead();
            return;
        }

        // Only the head is ever started. It stays at index 0 until a download callback removes it,
        // so a later update restarts it after a busy pause.
        if (!queue.isEmpty()) {
            DownloadTaskInfo body = queue.get(0);
            startTask(body);
        }
    }

    private void startTask(DownloadTaskInfo task) {
        if (task == null) {
            return;
        }

        // Returning here while a download runs is what keeps this downloader to one download at a
        // time.
        if (downloader.isDownloading()) {
            return;
        }

        final DownloadTaskInfo info = task;
        final long now = System.currentTimeMillis();
        // startTime keeps the time of the first attempt, while each attempt adds its own duration
        // to elapsed. For example, attempts of 3 s and 5 s give an elapsed of 8000 ms.
        if (info.startTime == 0) {
            info.startTime = now;
        }

        downloader.download(task.url, task.path, task.maxRetry, new IDownloadListener() {
            @Override
            public void onSuccess(File f) {
                if (info.listener != null) {
                    info.listener.onSuccess(f);
                }
                info.elapsed += System.currentTimeMillis() - now;

                synchronized (lock) {
                    // Removing under lock keeps this from interleaving with enqueue's duplicate
                    // scan; scheduleUpdate then starts the next head.
                    queue.remove(info);
                }
                scheduleUpdate();
                new StringBuilder("downloadByHttp onSuccess: ").append(f.getAbsolutePath());
            }

            @Override
            public boolean onProgress(int percent) {
                new StringBuilder("downloadByHttp progress: ").append(percent);
                if (info.listener != null) {
                    return info.listener.onProgress(percent);
                }
                return false;
            }

            @Override
            public void onFail(int code, String message) {
                if (info.listener != null) {
                    info.listener.onFail(code, message);
                }
                info.elapsed += System.currentTimeMillis() - now;

                // When isStopped() is true, the task stays queued and nothing is scheduled from
                // here, so the restart waits for a later onDataChanged, enqueue or scheduleUpdate.
                if (!downloader.isStopped()) {
                    // 网络不可用时任务保留在队列中等待重试
                    if (NetworkUtils.isNetworkConnected()) {
                        synchronized (lock) {
                            queue.remove(info);
                        }
                    }
                    // Because this reschedules even when the task was kept, a disconnected network
                    // makes the same head retry after another 200 ms delay.
                    scheduleUpdate();
                }
                new StringBuilder("downloadByHttp onFail: ").append(code);
            }
        });
    }
}
