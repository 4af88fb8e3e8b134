/*
 * Keeps download entries and their chunks in an in-memory TaskCache and mirrors writes to
 * persistent storage. When DownloadUtils.isMultiProcess() is true and
 * CoinAnimationHelper.getRemoteCache(true) returns a RemoteDownloadCache, writes go to that remote
 * cache; otherwise they go to the local DbCache. The constructor starts a DbCache load straight
 * into the TaskCache's infos and chunks containers. The load callback sets initialized, schedules
 * a delayed cleanup message on the main looper, and posts SYNC_SUCCESS. Reads come from TaskCache,
 * and several lookups write the returned entry back through persistTask. The cleanup pass runs on
 * the download executor and passes matching entries to the DownloadMonitor.
 */
package com.ss.android.socialbase.downloader.impls;

import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.DownloadEvent;
import com.ss.android.socialbase.downloader.db.DbCache;
import com.ss.android.socialbase.downloader.db.DbCacheListener;
import com.ss.android.socialbase.downloader.downloader.DownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadExecutors;
import com.ss.android.socialbase.downloader.downloader.DownloadMonitor;
import com.ss.android.socialbase.downloader.downloader.RemoteDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadEntry;
import com.ss.android.socialbase.downloader.queue.MessageHandler;
import com.ss.android.socialbase.downloader.remote.DownloadUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public final class DownloadCacheDispatcher implements DownloadCache {
    /**
     * Runs on the main looper and handles only what == 1. The cleanup scan itself is moved onto
     * the download executor, so it doesn't run on the main thread. An exception from cleanUpTasks
     * is printed and swallowed inside the runnable, so it never propagates out of the executor
     * task.
     */
    private MessageHandler.MessageListener handlerCallback = new MessageHandler.MessageListener() {
        @Override
        public final void onMessage(Message message) {
            AppMethodBeat.i(8000);
            if (message.what == 1) {
                DownloadExecutors.getExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        AppMethodBeat.i(7999);
                        try {
                            DownloadCacheDispatcher.this.cleanUpTasks();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppMethodBeat.o(7999);
                            return;
                        }
                        AppMethodBeat.o(7999);
                    }
                });
            }
            AppMethodBeat.o(8000);
        }
    };
    /**
     * Created in the constructor before the load starts, because the load callback calls
     * scheduleCheck, which posts to this handler.
     */
    private MessageHandler handler = null;
    public final TaskCache taskCache;
    public final DbCache dbCache;
    /**
     * Written by the load callback and read by cleanUpTasks on an executor thread; volatile makes
     * that write visible across threads. It stays false until DbCache reports onLoaded, and
     * cleanup does nothing while it is false.
     */
    volatile boolean initialized;

    public DownloadCacheDispatcher() {
        AppMethodBeat.i(8002);
        this.taskCache = new TaskCache();
        this.dbCache = new DbCache();
        this.initialized = false;
        // Must come before dbCache.load: if onLoaded fires during load, scheduleCheck would
        // otherwise find a null handler.
        this.handler = new MessageHandler(Looper.getMainLooper(), this.handlerCallback);
        DownloadExecutors.postEvent(DownloadEvent.SYNC_START);
        // The load receives the TaskCache's own infos and chunks containers, so loaded rows land
        // directly in the memory cache that every getter reads.
        this.dbCache.load(this.taskCache.infos, this.taskCache.chunks, new DbCacheListener() {
            @Override
            public final void onLoaded() {
                AppMethodBeat.i(8001);
                DownloadCacheDispatcher.this.initialized = true;
                DownloadCacheDispatcher.this.scheduleCheck();
                DownloadExecutors.postEvent(DownloadEvent.SYNC_SUCCESS);
                AppMethodBeat.o(8001);
            }
        });
        AppMethodBeat.o(8002);
    }

    @Override
    public final DownloadEntry getInfo(int id) {
        AppMethodBeat.i(8003);
        DownloadEntry info = this.taskCache.getInfo(id);
        persistTask(info, true);
        AppMethodBeat.o(8003);
        return info;
    }

    /**
     * Posts a single what == 1 message, delayed 1000 ms on API 23 and above and 5000 ms below
     * that. onMessage does not call this again, so each call yields at most one cleanup pass.
     */
    public final void scheduleCheck() {
        Message obtainMessage;
        AppMethodBeat.i(8004);
        if (Build.VERSION.SDK_INT >= 23) {
            obtainMessage = this.handler.obtainMessage(1);
            this.handler.sendMessageDelayed(obtainMessage, 1000L);
            AppMethodBeat.o(8004);
            return;
        }
        obtainMessage = this.handler.obtainMessage(1);
        this.handler.sendMessageDelayed(obtainMessage, 5000L);
        AppMethodBeat.o(8004);
    }

    /**
     * Returns without work until initialized is true, and also when there is no monitor, no keys,
     * or no infos array. For example, with keys ["a"] and infos {0: x, 5: e (match key "a", status
     * 3), 7: f (match key "b")}, only e is handed to the monitor: key 0 is skipped and f's key
     * isn't listed.
     */
    public final void cleanUpTasks() {
        AppMethodBeat.i(8005);
        if (!this.initialized) {
            AppMethodBeat.o(8005);
            return;
        }
        DownloadMonitor monitor = DownloadExecutors.getDownloadMonitor();
        if (monitor == null) {
            AppMethodBeat.o(8005);
            return;
        }
        List<String> keys = monitor.getKeys();
        if (keys == null || keys.isEmpty()) {
            AppMethodBeat.o(8005);
            return;
        }
        SparseArray<DownloadEntry> infos = this.taskCache.infos;
        if (infos == null) {
            AppMethodBeat.o(8005);
            return;
        }
        // Collect cached entries whose key the monitor watches, skipping those with status -2
        List<DownloadEntry> matched = new ArrayList<>();
        try {
            // Holds the infos array's monitor for the whole loop, so writers that lock the same
            // array can't change it while it is being scanned.
            synchronized (infos) {
                for (int i = 0; i < infos.size(); i++) {
                    int key = infos.keyAt(i);
                    // Entries stored under id 0 are never collected.
                    if (key != 0) {
                        DownloadEntry entry = infos.get(key);
                        if (entry != null && keys.contains(entry.getMatchKey()) && entry.getStatus() != -2) {
                            matched.add(entry);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // The catch exists only to close the trace bracket before rethrowing the same
            // Throwable.
            AppMethodBeat.o(8005);
            throw th;
        }
        // handleTasks is called after the lock is released and is skipped for an empty match list.
        if (!matched.isEmpty()) {
            monitor.handleTasks(matched);
        }
        AppMethodBeat.o(8005);
    }

    @Override
    public final DownloadEntry getCachedInfo(int id) {
        AppMethodBeat.i(8006);
        DownloadEntry cachedInfo = this.taskCache.getCachedInfo(id);
        AppMethodBeat.o(8006);
        return cachedInfo;
    }

    @Override
    public final List<DownloadEntry> getInfosByUrl(String url) {
        AppMethodBeat.i(8007);
        List<DownloadEntry> infosByUrl = this.taskCache.getInfosByUrl(url);
        AppMethodBeat.o(8007);
        return infosByUrl;
    }

    @Override
    public final List<DownloadEntry> getInfosByPath(String path) {
        AppMethodBeat.i(8008);
        List<DownloadEntry> infosByPath = this.taskCache.getInfosByPath(path);
        AppMethodBeat.o(8008);
        return infosByPath;
    }

    @Override
    public final List<DownloadEntry> getInfosByName(String name) {
        AppMethodBeat.i(8009);
        List<DownloadEntry> infosByName = this.taskCache.getInfosByName(name);
        AppMethodBeat.o(8009);
        return infosByName;
    }

    @Override
    public final List<DownloadChunk> getChunks(int id) {
        AppMethodBeat.i(8010);
        List<DownloadChunk> chunks = this.taskCache.getChunks(id);
        AppMethodBeat.o(8010);
        return chunks;
    }

    @Override
    public final void removeChunks(int id) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8011);
        this.taskCache.removeChunks(id);
        // Routing used by every write below: in multi-process mode the remote cache is preferred,
        // and DbCache is the fallback when getRemoteCache returns null; in single-process mode
        // DbCache is used directly.
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.removeChunks(id);
                AppMethodBeat.o(8011);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.removeChunks(id);
                AppMethodBeat.o(8011);
                return;
            }
        }
        this.dbCache.removeChunks(id);
        AppMethodBeat.o(8011);
    }

    @Override
    public final void insertChunk(DownloadChunk downloadChunk) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8012);
        this.taskCache.insertChunk(downloadChunk);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.insertChunk(downloadChunk);
                AppMethodBeat.o(8012);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.insertChunk(downloadChunk);
                AppMethodBeat.o(8012);
                return;
            }
        }
        this.dbCache.insertChunk(downloadChunk);
        AppMethodBeat.o(8012);
    }

    @Override
    public final void updateChunk(DownloadChunk downloadChunk) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8013);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.insertChunk(downloadChunk);
                AppMethodBeat.o(8013);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.insertChunk(downloadChunk);
                AppMethodBeat.o(8013);
                return;
            }
        }
        this.dbCache.insertChunk(downloadChunk);
        AppMethodBeat.o(8013);
    }

    @Override
    public final void updateChunkProgress(int id, int chunkIndex, long value) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8014);
        // Updates the memory copy first, then the chosen store.
        this.taskCache.updateChunkProgress(id, chunkIndex, value);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.updateChunkProgress(id, chunkIndex, value);
                AppMethodBeat.o(8014);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.updateChunkProgress(id, chunkIndex, value);
                AppMethodBeat.o(8014);
                return;
            }
        }
        this.dbCache.updateChunkProgress(id, chunkIndex, value);
        AppMethodBeat.o(8014);
    }

    @Override
    public final void updateChunkBytes(int id, int chunkIndex, int subIndex, long value) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8015);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.updateChunkBytes(id, chunkIndex, subIndex, value);
                AppMethodBeat.o(8015);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.updateChunkBytes(id, chunkIndex, subIndex, value);
                AppMethodBeat.o(8015);
                return;
            }
        }
        this.dbCache.updateChunkBytes(id, chunkIndex, subIndex, value);
        AppMethodBeat.o(8015);
    }

    @Override
    public final void updateChunkStatus(int id, int chunkIndex, int subIndex, int status) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8016);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.updateChunkStatus(id, chunkIndex, subIndex, status);
                AppMethodBeat.o(8016);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.updateChunkStatus(id, chunkIndex, subIndex, status);
                AppMethodBeat.o(8016);
                return;
            }
        }
        this.dbCache.updateChunkStatus(id, chunkIndex, subIndex, status);
        AppMethodBeat.o(8016);
    }

    @Override
    public final DownloadEntry findInfo(int id, int extra) {
        AppMethodBeat.i(8017);
        DownloadEntry findInfo = this.taskCache.findInfo(id, extra);
        persistTask(findInfo, true);
        AppMethodBeat.o(8017);
        return findInfo;
    }

    @Override
    public final boolean saveInfo(DownloadEntry downloadEntry) {
        AppMethodBeat.i(8018);
        if (downloadEntry == null) {
            AppMethodBeat.o(8018);
            return false;
        }
        boolean saveInfo = this.taskCache.saveInfo(downloadEntry);
        persistTask(downloadEntry, true);
        AppMethodBeat.o(8018);
        return saveInfo;
    }

    @Override
    public final boolean deleteInfo(int id) {
        AppMethodBeat.i(8019);
        try {
            if (DownloadUtils.isMultiProcess()) {
                RemoteDownloadCache remoteCache = CoinAnimationHelper.getRemoteCache(true);
                if (remoteCache != null) {
                    remoteCache.deleteInfo(id);
                } else {
                    this.dbCache.deleteInfo(id);
                }
            } else {
                this.dbCache.deleteInfo(id);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            AppMethodBeat.o(8019);
            return false;
        }
        boolean deleteInfo = this.taskCache.deleteInfo(id);
        AppMethodBeat.o(8019);
        return deleteInfo;
    }

    @Override
    public final boolean deleteChunks(int id) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8020);
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 != null) {
                remoteCache = remoteCache2;
                remoteCache.deleteChunks(id);
            } else {
                this.dbCache.deleteChunks(id);
            }
        } else {
            this.dbCache.deleteChunks(id);
        }
        boolean deleteChunks = this.taskCache.deleteChunks(id);
        AppMethodBeat.o(8020);
        return deleteChunks;
    }

    @Override
    public final void clearAll() {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8021);
        try {
            // The memory clear is wrapped so that a SQLiteException from it still lets the storage
            // clear below run.
            this.taskCache.clearAll();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (DownloadUtils.isMultiProcess()) {
            RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
            if (remoteCache2 == null) {
                this.dbCache.clearAll();
                AppMethodBeat.o(8021);
                return;
            } else {
                remoteCache = remoteCache2;
                remoteCache.clearAll();
                AppMethodBeat.o(8021);
                return;
            }
        }
        this.dbCache.clearAll();
        AppMethodBeat.o(8021);
    }

    @Override
    public final DownloadEntry findInfoByKey(int id, long value, String key, String extraKey) {
        AppMethodBeat.i(8022);
        DownloadEntry findInfoByKey = this.taskCache.findInfoByKey(id, value, key, extraKey);
        persistTask(findInfoByKey, true);
        AppMethodBeat.o(8022);
        return findInfoByKey;
    }

    @Override
    public final DownloadEntry findInfoUnsaved(int id, long value) {
        AppMethodBeat.i(8023);
        DownloadEntry findInfoUnsaved = this.taskCache.findInfoUnsaved(id, value);
        persistTask(findInfoUnsaved, false);
        AppMethodBeat.o(8023);
        return findInfoUnsaved;
    }

    /**
     * Ignores null. In multi-process mode it writes only when syncRemote is true, preferring the
     * remote cache over DbCache. In single-process mode syncRemote has no effect and DbCache is
     * always written.
     */
    private void persistTask(DownloadEntry downloadEntry, boolean syncRemote) {
        RemoteDownloadCache remoteCache;
        AppMethodBeat.i(8024);
        if (downloadEntry == null) {
            AppMethodBeat.o(8024);
            return;
        }
        if (DownloadUtils.isMultiProcess()) {
            if (syncRemote) {
                RemoteDownloadCache remoteCache2 = CoinAnimationHelper.getRemoteCache(true);
                if (remoteCache2 != null) {
                    remoteCache = remoteCache2;
                    remoteCache.saveInfo(downloadEntry);
                } else {
                    this.dbCache.saveInfo(downloadEntry);
                }
            }
            AppMethodBeat.o(8024);
            return;
        }
        this.dbCache.saveInfo(downloadEntry);
        AppMethodBeat.o(8024);
    }

    @Override
    public final DownloadEntry takeInfo(int id, long value) {
        AppMethodBeat.i(8025);
        DownloadEntry takeInfo = this.taskCache.takeInfo(id, value);
        replaceTaskList(id, null);
        AppMethodBeat.o(8025);
        return takeInfo;
    }

    @Override
    public final DownloadEntry getLatestInfo(int id) {
        AppMethodBeat.i(8026);
        DownloadEntry latestInfo = this.taskCache.getLatestInfo(id);
        persistTask(latestInfo, true);
        AppMethodBeat.o(8026);
        return latestInfo;
    }

    @Override
    public final DownloadEntry dropInfo(int id, long value) {
        AppMethodBeat.i(8027);
        DownloadEntry dropInfo = this.taskCache.dropInfo(id, value);
        // Same persistence step as takeInfo: the cached entry and its chunks are re-saved through
        // replaceTaskList.
        replaceTaskList(id, null);
        AppMethodBeat.o(8027);
        return dropInfo;
    }

    @Override
    public final DownloadEntry popInfo(int id, long value) {
        AppMethodBeat.i(8028);
        DownloadEntry popInfo = this.taskCache.popInfo(id, value);
        // Same persistence step as takeInfo: the cached entry and its chunks are re-saved through
        // replaceTaskList.
        replaceTaskList(id, null);
        AppMethodBeat.o(8028);
        return popInfo;
    }

    @Override
    public final DownloadEntry getCompleted(int id) {
        AppMethodBeat.i(8029);
        // Like getInfo, the found entry is written back with syncRemote true.
        DownloadEntry completed = this.taskCache.getCompleted(id);
        persistTask(completed, true);
        AppMethodBeat.o(8029);
        return completed;
    }

    @Override
    public final DownloadEntry getFailed(int id) {
        AppMethodBeat.i(8030);
        // Like getInfo, the found entry is written back with syncRemote true.
        DownloadEntry failed = this.taskCache.getFailed(id);
        persistTask(failed, true);
        AppMethodBeat.o(8030);
        return failed;
    }

    @Override
    public final boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public final void cacheInfo(DownloadEntry downloadEntry) {
        AppMethodBeat.i(8031);
        if (downloadEntry == null) {
            AppMethodBeat.o(8031);
        } else {
            this.taskCache.saveInfo(downloadEntry);
            AppMethodBeat.o(8031);
        }
    }

    @Override
    public final void saveChunks(int id, List<DownloadChunk> list) {
        AppMethodBeat.i(8032);
        if (list != null && list.size() != 0) {
            this.taskCache.saveChunks(id, list);
            if (DownloadUtils.isDbSyncEnabled()) {
                this.dbCache.replaceTaskList(id, list);
            }
            AppMethodBeat.o(8032);
            return;
        }
        AppMethodBeat.o(8032);
    }

    @Override
    public final void replaceTaskList(int id, List<DownloadChunk> list) {
        AppMethodBeat.i(8033);
        try {
            // Goes through saveInfo, which re-stores the cached entry in TaskCache and persists
            // it. When nothing is cached, saveInfo returns false and nothing is written.
            saveInfo(this.taskCache.getCachedInfo(id));
            if (list == null) {
                // A null list means "use the chunks currently held in memory for this id".
                list = this.taskCache.getChunks(id);
            }
            if (!DownloadUtils.isMultiProcess()) {
                this.dbCache.replaceTaskList(id, list);
            } else {
                RemoteDownloadCache remoteCache = CoinAnimationHelper.getRemoteCache(true);
                if (remoteCache != null) {
                    remoteCache.replaceTaskList(id, list);
                } else {
                    this.dbCache.replaceTaskList(id, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(8033);
    }
}
