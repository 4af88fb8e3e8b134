/*
 * Exposes a local download engine through a binder-style service stub, so that callers holding the
 * IDownloadService interface reach a DownloaderImpl created here. Almost every method follows one
 * pattern: open an AppMethodBeat.i trace, read the single downloader field, fall back to a fixed
 * default if it is null, otherwise delegate and close with AppMethodBeat.o. Values that cross the
 * interface boundary in an interface-specific form are converted through DownloaderBinders or
 * DownloadUtils on the way in or out, while plain ids, strings, lists and TaskInfo objects pass
 * through untouched. Task visibility is the one concern served by the TaskManager singleton
 * instead of the downloader.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Notification;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.aidl.TaskExtras;
import com.ss.android.socialbase.downloader.remote.DownloadUtils;
import com.ss.android.socialbase.downloader.remote.DownloaderBinders;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.downloader.IDownloader;
import com.ss.android.socialbase.downloader.downloader.TaskManager;
import com.ss.android.socialbase.downloader.aidl.DownloadConfig;
import com.ss.android.socialbase.downloader.aidl.TaskConfig;
import com.ss.android.socialbase.downloader.aidl.TaskRequest;
import com.ss.android.socialbase.downloader.aidl.TaskSettings;
import com.ss.android.socialbase.downloader.model.DownloadStub;
import com.ss.android.socialbase.downloader.model.TaskInfo;
import com.ss.android.socialbase.downloader.model.TaskSegment;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

/**
 * Binder side of the download service: every call is forwarded to a local downloader,
 * converting the remote interface types where needed.
 */
public class DownloadServiceBinder extends IDownloadService.DownloadServiceStub {
    /**
     * Class simple name, filled in by the static initializer below rather than at declaration, so
     * its assignment sits inside the same trace bracket.
     */
    private static final String TAG;
    /**
     * Sole engine behind every delegating method; final and assigned once in the constructor, so
     * all calls on one binder instance share the same DownloaderImpl and its task state.
     */
    private final IDownloader downloader;

    static {
        // AppMethodBeat.i and AppMethodBeat.o are paired with the same number around each body in
        // this class; every exit path, including early returns, closes the pair before leaving.
        AppMethodBeat.i(8132);
        TAG = DownloadServiceBinder.class.getSimpleName();
        AppMethodBeat.o(8132);
    }

    /**
     * Builds the backing engine eagerly with the flag true, so the binder is usable as soon as it
     * is constructed and no separate init call is needed before delegation.
     */
    public DownloadServiceBinder() {
        AppMethodBeat.i(8082);
        this.downloader = new DownloaderImpl(true);
        AppMethodBeat.o(8082);
    }

    /**
     * The incoming stub is unwrapped by DownloaderBinders before delegation, because IDownloader
     * takes the local form rather than the interface object; if the downloader is null the call is
     * silently dropped.
     */
    @Override
    public final void addTaskInfo(DownloadStub downloadStub) throws RemoteException {
        AppMethodBeat.i(8083);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8083);
        } else {
            iDownloader.addTaskInfo(DownloaderBinders.unwrapDownloadStub(downloadStub));
            AppMethodBeat.o(8083);
        }
    }

    /**
     * Void commands such as this one do nothing and report nothing when the downloader is null;
     * the caller gets no error, so a missing engine looks like a successful no-op.
     */
    @Override
    public final void pauseTask(int id) throws RemoteException {
        AppMethodBeat.i(8084);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8084);
        } else {
            iDownloader.pauseTask(id);
            AppMethodBeat.o(8084);
        }
    }

    @Override
    public final void resumeTask(int id) throws RemoteException {
        AppMethodBeat.i(8085);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8085);
        } else {
            iDownloader.resumeTask(id);
            AppMethodBeat.o(8085);
        }
    }

    /**
     * Boolean queries answer false when there is no downloader, so "not downloading" and "no
     * engine" are indistinguishable to the caller.
     */
    @Override
    public final boolean isDownloading(int id) throws RemoteException {
        AppMethodBeat.i(8086);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8086);
            return false;
        }
        boolean downloading = iDownloader.isDownloading(id);
        AppMethodBeat.o(8086);
        return downloading;
    }

    @Override
    public final void removeTask(int id) throws RemoteException {
        AppMethodBeat.i(8087);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8087);
        } else {
            iDownloader.removeTask(id);
            AppMethodBeat.o(8087);
        }
    }

    @Override
    public final void restartTask(int id) throws RemoteException {
        AppMethodBeat.i(8088);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8088);
        } else {
            iDownloader.restartTask(id);
            AppMethodBeat.o(8088);
        }
    }

    @Override
    public final void pauseAll() throws RemoteException {
        AppMethodBeat.i(8089);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8089);
        } else {
            iDownloader.pauseAll();
            AppMethodBeat.o(8089);
        }
    }

    /**
     * Returns 0L without a downloader; callers reading size as 0 cannot tell an empty file from a
     * missing engine or unknown task.
     */
    @Override
    public final long getTotalBytes(int id) throws RemoteException {
        AppMethodBeat.i(8090);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8090);
            return 0L;
        }
        long totalBytes = iDownloader.getTotalBytes(id);
        AppMethodBeat.o(8090);
        return totalBytes;
    }

    /**
     * Falls back to status 0 when the downloader is null; the meaning of 0 is defined by the
     * downloader's status codes, not here.
     */
    @Override
    public final int getTaskStatus(int id) throws RemoteException {
        AppMethodBeat.i(8091);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8091);
            return 0;
        }
        int status = iDownloader.getTaskStatus(id);
        AppMethodBeat.o(8091);
        return status;
    }

    @Override
    public final boolean hasTaskRecord(int id) throws RemoteException {
        AppMethodBeat.i(8092);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8092);
            return false;
        }
        boolean hasRecord = iDownloader.hasTaskRecord(id);
        AppMethodBeat.o(8092);
        return hasRecord;
    }

    /**
     * Reference-returning queries give null in the fallback case, so callers must null-check
     * results even for task ids they know exist.
     */
    @Override
    public final TaskInfo getTaskInfo(int id) throws RemoteException {
        AppMethodBeat.i(8093);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8093);
            return null;
        }
        TaskInfo taskInfo = iDownloader.getTaskInfo(id);
        AppMethodBeat.o(8093);
        return taskInfo;
    }

    /**
     * The segment list is returned as the downloader produced it; this method neither copies nor
     * filters it.
     */
    @Override
    public final List<TaskSegment> getTaskChunks(int id) throws RemoteException {
        AppMethodBeat.i(8094);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8094);
            return null;
        }
        List<TaskSegment> chunks = iDownloader.getTaskChunks(id);
        AppMethodBeat.o(8094);
        return chunks;
    }

    /**
     * Looks a task up by url and save path together; the fallback id is 0, same as the status
     * default above.
     */
    @Override
    public final int findTaskId(String url, String savePath) throws RemoteException {
        AppMethodBeat.i(8095);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8095);
            return 0;
        }
        int taskId = iDownloader.findTaskId(url, savePath);
        AppMethodBeat.o(8095);
        return taskId;
    }

    @Override
    public final TaskInfo findTaskInfo(String url, String savePath) throws RemoteException {
        AppMethodBeat.i(8096);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8096);
            return null;
        }
        TaskInfo taskInfo = iDownloader.findTaskInfo(url, savePath);
        AppMethodBeat.o(8096);
        return taskInfo;
    }

    /**
     * The name, url, tag and file-name lookups all share this shape: one string key passed
     * straight through, the downloader's list returned as received, null when there is no engine.
     */
    @Override
    public final List<TaskInfo> getTaskInfosByName(String name) throws RemoteException {
        AppMethodBeat.i(8097);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8097);
            return null;
        }
        List<TaskInfo> taskInfos = iDownloader.getTaskInfosByName(name);
        AppMethodBeat.o(8097);
        return taskInfos;
    }

    @Override
    public final List<TaskInfo> getTaskInfosByUrl(String url) throws RemoteException {
        AppMethodBeat.i(8098);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8098);
            return null;
        }
        List<TaskInfo> taskInfos = iDownloader.getTaskInfosByUrl(url);
        AppMethodBeat.o(8098);
        return taskInfos;
    }

    @Override
    public final List<TaskInfo> getTaskInfosByTag(String tag) throws RemoteException {
        AppMethodBeat.i(8099);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8099);
            return null;
        }
        List<TaskInfo> taskInfos = iDownloader.getTaskInfosByTag(tag);
        AppMethodBeat.o(8099);
        return taskInfos;
    }

    /**
     * Takes a list of strings rather than numeric ids and hands it to the downloader unchanged;
     * how entries are matched to tasks is decided there.
     */
    @Override
    public final void pauseTasks(List<String> list) throws RemoteException {
        AppMethodBeat.i(8100);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8100);
        } else {
            iDownloader.pauseTasks(list);
            AppMethodBeat.o(8100);
        }
    }

    @Override
    public final void stopTask(int id) throws RemoteException {
        AppMethodBeat.i(8101);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8101);
        } else {
            iDownloader.stopTask(id);
            AppMethodBeat.o(8101);
        }
    }

    @Override
    public final void cancelTask(int id) throws RemoteException {
        AppMethodBeat.i(8102);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8102);
        } else {
            iDownloader.cancelTask(id);
            AppMethodBeat.o(8102);
        }
    }

    /**
     * The config object is wrapped via wrapDownloadListenerStub and the raw int type is translated
     * by DownloadUtils.convertListenerType before delegation, because the interface carries a
     * plain int while IDownloader expects the converted type.
     */
    @Override
    public final void applyTaskConfig(int id, int key, DownloadConfig downloadConfig, int type, boolean flag) throws RemoteException {
        AppMethodBeat.i(8103);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8103);
        } else {
            // Both conversions run only inside the non-null branch, so nothing is converted when
            // the call is dropped.
            iDownloader.applyTaskConfig(id, key, DownloaderBinders.wrapDownloadListenerStub(downloadConfig), DownloadUtils.convertListenerType(type), flag);
            AppMethodBeat.o(8103);
        }
    }

    /**
     * Same argument conversions as applyTaskConfig, routed to updateTaskConfig instead; keep the
     * two in step if either conversion changes.
     */
    @Override
    public final void updateTaskConfig(int id, int key, DownloadConfig downloadConfig, int type, boolean flag) throws RemoteException {
        AppMethodBeat.i(8104);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8104);
        } else {
            iDownloader.updateTaskConfig(id, key, DownloaderBinders.wrapDownloadListenerStub(downloadConfig), DownloadUtils.convertListenerType(type), flag);
            AppMethodBeat.o(8104);
        }
    }

    /**
     * The TaskInfo crosses unchanged; the result is the downloader's own success flag, or false
     * without an engine.
     */
    @Override
    public final boolean updateTaskInfo(TaskInfo taskInfo) throws RemoteException {
        AppMethodBeat.i(8105);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8105);
            return false;
        }
        boolean updated = iDownloader.updateTaskInfo(taskInfo);
        AppMethodBeat.o(8105);
        return updated;
    }

    @Override
    public final void setNotification(int id, Notification notification) throws RemoteException {
        AppMethodBeat.i(8106);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8106);
        } else {
            iDownloader.setNotification(id, notification);
            AppMethodBeat.o(8106);
        }
    }

    /**
     * The interface carries a single flag, but the downloader takes two.
     */
    @Override
    public final void setNotificationEnabled(boolean enabled) throws RemoteException {
        AppMethodBeat.i(8107);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8107);
        } else {
            // The first argument is fixed to true on every call through this binder; only the
            // second comes from the caller.
            iDownloader.setNotificationEnabled(true, enabled);
            AppMethodBeat.o(8107);
        }
    }

    /**
     * Written as one expression instead of an early return: the && short-circuits, so with a null
     * downloader hasActiveTasks is never invoked and the result is false.
     */
    @Override
    public final boolean hasActiveTasks() throws RemoteException {
        AppMethodBeat.i(8108);
        IDownloader iDownloader = this.downloader;
        boolean active = iDownloader != null && iDownloader.hasActiveTasks();
        AppMethodBeat.o(8108);
        return active;
    }

    @Override
    public final List<TaskInfo> getTaskInfosByFileName(String fileName) throws RemoteException {
        AppMethodBeat.i(8109);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8109);
            return null;
        }
        List<TaskInfo> taskInfos = iDownloader.getTaskInfosByFileName(fileName);
        AppMethodBeat.o(8109);
        return taskInfos;
    }

    @Override
    public final boolean isTaskPaused(int id) throws RemoteException {
        AppMethodBeat.i(8110);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8110);
            return false;
        }
        boolean paused = iDownloader.isTaskPaused(id);
        AppMethodBeat.o(8110);
        return paused;
    }

    @Override
    public final void resetTask(int id) throws RemoteException {
        AppMethodBeat.i(8111);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8111);
        } else {
            iDownloader.resetTask(id);
            AppMethodBeat.o(8111);
        }
    }

    /**
     * Reports false rather than true when there is no downloader, so an absent engine is not
     * treated as idle.
     */
    @Override
    public final boolean isDownloaderIdle() throws RemoteException {
        AppMethodBeat.i(8112);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8112);
            return false;
        }
        boolean idle = iDownloader.isDownloaderIdle();
        AppMethodBeat.o(8112);
        return idle;
    }

    /**
     * Visibility is kept by the TaskManager singleton, not the downloader field, so this call
     * works even when the downloader is null and shares state with any other TaskManager user in
     * the process.
     */
    @Override
    public final void setTaskVisibility(int id, boolean visible) throws RemoteException {
        AppMethodBeat.i(8113);
        TaskManager.getInstance().setTaskVisibility(id, visible);
        AppMethodBeat.o(8113);
    }

    /**
     * Reads the value stored by setTaskVisibility through the same singleton; no null fallback
     * applies here.
     */
    @Override
    public final int getTaskVisibility(int id) throws RemoteException {
        AppMethodBeat.i(8114);
        int visibility = TaskManager.getInstance().getTaskVisibility(id);
        AppMethodBeat.o(8114);
        return visibility;
    }

    @Override
    public final void addSegmentInfo(TaskSegment taskSegment) throws RemoteException {
        AppMethodBeat.i(8115);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8115);
        } else {
            iDownloader.addSegmentInfo(taskSegment);
            AppMethodBeat.o(8115);
        }
    }

    @Override
    public final boolean removeTaskInfo(TaskInfo taskInfo) throws RemoteException {
        AppMethodBeat.i(8116);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8116);
            return false;
        }
        boolean removed = iDownloader.removeTaskInfo(taskInfo);
        AppMethodBeat.o(8116);
        return removed;
    }

    @Override
    public final boolean isTaskInQueue(int id) throws RemoteException {
        AppMethodBeat.i(8117);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8117);
            return false;
        }
        boolean inQueue = iDownloader.isTaskInQueue(id);
        AppMethodBeat.o(8117);
        return inQueue;
    }

    @Override
    public final void releaseTask(int id) throws RemoteException {
        AppMethodBeat.i(8118);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8118);
        } else {
            iDownloader.releaseTask(id);
            AppMethodBeat.o(8118);
        }
    }

    /**
     * Segment progress is addressed by task id plus segment index; the value is forwarded without
     * range checks.
     */
    @Override
    public final void updateSegmentProgress(int id, int index, long value) throws RemoteException {
        AppMethodBeat.i(8119);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8119);
        } else {
            iDownloader.updateSegmentProgress(id, index, value);
            AppMethodBeat.o(8119);
        }
    }

    /**
     * Adds a sub-index to the task id and segment index; all three identifiers and the long value
     * are forwarded unchecked.
     */
    @Override
    public final void updateSegmentBytes(int id, int index, int subIndex, long value) throws RemoteException {
        AppMethodBeat.i(8120);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8120);
        } else {
            iDownloader.updateSegmentBytes(id, index, subIndex, value);
            AppMethodBeat.o(8120);
        }
    }

    /**
     * Same addressing as updateSegmentBytes, but the stored value is an int status instead of a
     * long byte count.
     */
    @Override
    public final void updateSegmentStatus(int id, int index, int subIndex, int value) throws RemoteException {
        AppMethodBeat.i(8121);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8121);
        } else {
            iDownloader.updateSegmentStatus(id, index, subIndex, value);
            AppMethodBeat.o(8121);
        }
    }

    @Override
    public final boolean isTaskCanceled(int id) throws RemoteException {
        AppMethodBeat.i(8122);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8122);
            return false;
        }
        boolean canceled = iDownloader.isTaskCanceled(id);
        AppMethodBeat.o(8122);
        return canceled;
    }

    @Override
    public final void cancelAll() throws RemoteException {
        AppMethodBeat.i(8123);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8123);
        } else {
            iDownloader.cancelAll();
            AppMethodBeat.o(8123);
        }
    }

    /**
     * The list is forwarded as given; addSegments and removeSegments share the same id-plus-list
     * shape and differ only in the downloader method called.
     */
    @Override
    public final void addSegments(int id, List<TaskSegment> list) throws RemoteException {
        AppMethodBeat.i(8124);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8124);
        } else {
            iDownloader.addSegments(id, list);
            AppMethodBeat.o(8124);
        }
    }

    @Override
    public final void removeSegments(int id, List<TaskSegment> list) throws RemoteException {
        AppMethodBeat.i(8125);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8125);
        } else {
            iDownloader.removeSegments(id, list);
            AppMethodBeat.o(8125);
        }
    }

    /**
     * The request is unwrapped through DownloaderBinders.unwrapSpeedListener before reaching the
     * downloader.
     */
    @Override
    public final void setTaskRequest(TaskRequest taskRequest) throws RemoteException {
        AppMethodBeat.i(8126);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8126);
        } else {
            iDownloader.setTaskRequest(DownloaderBinders.unwrapSpeedListener(taskRequest));
            AppMethodBeat.o(8126);
        }
    }

    @Override
    public final void setTaskPriority(int id, int priority) throws RemoteException {
        AppMethodBeat.i(8127);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8127);
        } else {
            iDownloader.setTaskPriority(id, priority);
            AppMethodBeat.o(8127);
        }
    }

    /**
     * Conversion here runs outbound: the downloader's extras are wrapped via wrapNotificationStub
     * before being returned.
     */
    @Override
    public final TaskExtras getTaskRequestExtras(int id) throws RemoteException {
        AppMethodBeat.i(8128);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8128);
            return null;
        }
        // The wrap is applied to whatever getTaskRequestExtras returns, so its null handling
        // decides what a caller sees for an unknown id.
        TaskExtras extras = DownloaderBinders.wrapNotificationStub(iDownloader.getTaskRequestExtras(id));
        AppMethodBeat.o(8128);
        return extras;
    }

    /**
     * Returns the downloader's config after passing it through unwrapDownloadChecker; null only
     * when there is no downloader.
     */
    @Override
    public final TaskConfig getTaskConfig(int id) throws RemoteException {
        AppMethodBeat.i(8129);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8129);
            return null;
        }
        TaskConfig config = DownloaderBinders.unwrapDownloadChecker(iDownloader.getTaskConfig(id));
        AppMethodBeat.o(8129);
        return config;
    }

    /**
     * Inverse direction of getTaskRequestExtras: incoming extras are unwrapped via
     * unwrapNotificationStub before being stored by the downloader.
     */
    @Override
    public final void setTaskExtras(int id, TaskExtras taskExtras) throws RemoteException {
        AppMethodBeat.i(8130);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8130);
        } else {
            iDownloader.setTaskExtras(id, DownloaderBinders.unwrapNotificationStub(taskExtras));
            AppMethodBeat.o(8130);
        }
    }

    /**
     * Last accessor in the stub; the settings are converted by unwrapTaskSettings on the way out,
     * and null is returned when the downloader is absent.
     */
    @Override
    public final TaskSettings getTaskSettings(int id) throws RemoteException {
        AppMethodBeat.i(8131);
        IDownloader iDownloader = this.downloader;
        if (iDownloader == null) {
            AppMethodBeat.o(8131);
            return null;
        }
        TaskSettings settings = DownloaderBinders.unwrapTaskSettings(iDownloader.getTaskSettings(id));
        AppMethodBeat.o(8131);
        return settings;
    }
}
