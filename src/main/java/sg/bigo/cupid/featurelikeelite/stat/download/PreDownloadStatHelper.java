/*
 * Keeps one stat per url in a process-wide registry, created lazily with double-checked locking on
 * a volatile field. A stat is made by createStat or createPreDownloadStat and then updated through
 * setters that look it up by url. It is finally sent either one pre-download at a time by
 * reportPreDownloadAsync, or all at once by reportAndClear. The setters do nothing for urls with
 * no stat. getStat holds the monitor only for the lookup, so field writes on the returned stat
 * happen outside the lock.
 */
package sg.bigo.cupid.featurelikeelite.stat.download;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.log.Log;

/**
 * Process-wide registry with one stat per url. LinkedHashMap keeps insertion order, so
 * reportAndClear reports the oldest entries first. Writes and getStat hold the monitor of this
 * object.
 */
public class PreDownloadStatHelper {
    /**
     * Volatile so that a thread which sees it non-null also sees the fully built map.
     */
    private static volatile PreDownloadStatHelper instance = null;
    /**
     * Package-private so DownloadStat.removeSelf can edit it; anyone touching it must hold this
     * object's monitor.
     */
    final Map<String, DownloadStat> stats;

    public static PreDownloadStatHelper getInstance() {
        AppMethodBeat.i(45893);
        if (instance == null) {
            synchronized (PreDownloadStatHelper.class) {
                try {
                    if (instance == null) {
                        instance = new PreDownloadStatHelper();
                    }
                } catch (Throwable th) {
                    AppMethodBeat.o(45893);
                    throw th;
                }
            }
        }
        PreDownloadStatHelper preDownloadStatHelper = instance;
        AppMethodBeat.o(45893);
        return preDownloadStatHelper;
    }

    public void createStat(String url) {
        AppMethodBeat.i(45895);
        // Removing before put moves the url to the end of the LinkedHashMap. A plain put on an
        // existing key would keep its old position, so reportAndClear order would not follow the
        // latest creation. Any earlier stat for the url is dropped without being reported.
        synchronized (this) {
            try {
                if (this.stats.containsKey(url)) {
                    this.stats.remove(url);
                }
                this.stats.put(url, new DownloadStat(url));
            } catch (Throwable th) {
                AppMethodBeat.o(45895);
                throw th;
            }
        }
        AppMethodBeat.o(45895);
    }

    public final synchronized DownloadStat getStat(String url) {
        AppMethodBeat.i(45896);
        // Returns null for an unknown url, and every caller checks for that.
        if (this.stats.containsKey(url)) {
            DownloadStat downloadStat = this.stats.get(url);
            AppMethodBeat.o(45896);
            return downloadStat;
        }
        AppMethodBeat.o(45896);
        return null;
    }

    private PreDownloadStatHelper() {
        AppMethodBeat.i(45894);
        this.stats = new LinkedHashMap<>();
        AppMethodBeat.o(45894);
    }

    public void createPreDownloadStat(String url) {
        AppMethodBeat.i(45897);
        synchronized (this) {
            try {
                if (this.stats.containsKey(url)) {
                    this.stats.remove(url);
                }
                this.stats.put(url, new PreDownloadStat(url));
            } catch (Throwable th) {
                AppMethodBeat.o(45897);
                throw th;
            }
        }
        AppMethodBeat.o(45897);
    }

    public final void setFetchTokenError(String url, long errorCode) {
        AppMethodBeat.i(45898);
        DownloadStat stat = getStat(url);
        if (stat == null) {
            AppMethodBeat.o(45898);
            return;
        }
        stat.fetchTokenErrorCode = errorCode;
        AppMethodBeat.o(45898);
    }

    public final void markPreDownloadEnd(String url, int endType) {
        AppMethodBeat.i(45899);
        DownloadStat stat = getStat(url);
        if (stat == null) {
            Log.w("PreDownloadStatHelper", "markPreDownloadEnd: " + url + "is not contains in predownload list");
            AppMethodBeat.o(45899);
            return;
        }
        // If preDownloadStartTime was never set it is still -1, so spentTime becomes the current
        // elapsed time plus one.
        stat.spentTime = SystemClock.elapsedRealtime() - stat.preDownloadStartTime;
        stat.endType = endType;
        AppMethodBeat.o(45899);
    }

    public final void reportAndClear() {
        AppMethodBeat.i(45900);
        synchronized (this) {
            try {
                for (Map.Entry<String, DownloadStat> entry : this.stats.entrySet()) {
                    DownloadStat stat = entry.getValue();
                    // hitType is forced to 0 on each entry just before it is sent.
                    stat.hitType = 0;
                    stat.report();
                }
                this.stats.clear();
            } catch (Exception e) {
                Log.e("PreDownloadStatHelper", e.getLocalizedMessage());
            } catch (Throwable th) {
                AppMethodBeat.o(45900);
                throw th;
            }
        }
        AppMethodBeat.o(45900);
    }

    public final void recordState(long taskId, String url, int state, int percent) {
        AppMethodBeat.i(45901);
        DownloadStat stat = getStat(url);
        if (stat == null) {
            AppMethodBeat.o(45901);
            return;
        }
        // A negative percent is replaced inside recordState by the last known percent.
        stat.recordState(state, percent);
        // A taskId of -1 means no task id, so the earlier sdkTaskId is kept.
        if (taskId != -1) {
            stat.sdkTaskId = taskId;
        }
        AppMethodBeat.o(45901);
    }

    public final void setDownloadError(String url, int error) {
        AppMethodBeat.i(45902);
        DownloadStat stat = getStat(url);
        if (stat == null) {
            AppMethodBeat.o(45902);
            return;
        }
        stat.downloadError = error;
        // Link state and status are sampled at the moment the error is recorded.
        stat.connectState = LinkdHelper.getConnState();
        stat.linkdRtt = LinkdHelper.getLinkdStatus();
        AppMethodBeat.o(45902);
    }

    public final void reportPreDownloadAsync(final String url) {
        AppMethodBeat.i(45903);
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(45892);
                // The monitor is held across lookup, report and removal, so a createStat for the
                // same url cannot swap the entry in between.
                synchronized (PreDownloadStatHelper.this) {
                    DownloadStat stat = PreDownloadStatHelper.this.getStat(url);
                    if (stat == null) {
                        AppMethodBeat.o(45892);
                    } else if (stat instanceof PreDownloadStat) {
                        stat.report();
                        stat.removeSelf();
                        AppMethodBeat.o(45892);
                    } else {
                        AppMethodBeat.o(45892);
                    }
                }
            }
        });
        AppMethodBeat.o(45903);
    }
}
