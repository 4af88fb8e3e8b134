/*
 * Singleton that owns the current video coin task handler and the listeners that follow that task.
 * handleServerResponse lazily creates a VideoCoinTaskHandler and hands it each new task bean. The
 * handler then calls listeners directly and through notifyTaskEmpty. Queries return false or 0
 * while no handler exists, and reset releases the handler, tells listeners the task is gone and
 * forgets the recorded task ids.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.module.video;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.common.CollectionUtils;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.NewBieCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.bean.VideoCoinBean;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.handlers.CoinTaskHandler;
import sg.bigo.cupid.featurelikeelite.ui.coin.module.video.handlers.VideoCoinTaskHandler;
import sg.bigo.log.Log;

/**
 * 视频计时管理器
 * 主要功能：
 * 持有当前的视频金币任务处理器
 * 查询视频任务的进度、是否可以领取奖励
 * 提供给调用方关注任务开始、结束的接口
 */
public final class VideoCoinModule {

    /**
     * Null until the first handleServerResponse and again after reset. Every method here that uses
     * it checks for null first.
     */
    public CoinTaskHandler currentHandler;

    /**
     * VideoCoinTaskHandler reads and iterates this list directly. It is a plain ArrayList, so a
     * listener must not add or remove listeners inside a for-each dispatch, or the iteration
     * throws ConcurrentModificationException.
     */
    public List<VideoCoinTaskListener> listeners = new ArrayList<>();

    public List<Long> taskIds = new CopyOnWriteArrayList<>();

    public static final class InstanceHolder {

        private static final VideoCoinModule INSTANCE;

        static {
            AppMethodBeat.i(45962);
            INSTANCE = new VideoCoinModule();
            AppMethodBeat.o(45962);
        }

        public static VideoCoinModule get() {
            return INSTANCE;
        }
    }

    private VideoCoinModule() {
        AppMethodBeat.i(45964);
        AppMethodBeat.o(45964);
    }

    public static VideoCoinModule getInstance() {
        AppMethodBeat.i(45963);
        VideoCoinModule instance = InstanceHolder.get();
        AppMethodBeat.o(45963);
        return instance;
    }

    /**
     * 主动删除当前 task
     */
    public final void reset() {
        AppMethodBeat.i(45965);
        if (currentHandler != null) {
            // release unregisters the handler's link listener and cancels its pending start
            // callback, so a handler being dropped must go through here rather than just being
            // nulled.
            currentHandler.release();
            currentHandler = null;
        }
        // Runs after the handler is nulled, so listeners that query the module from onTaskEmpty
        // see no task: progress 0 and no reward pending.
        notifyTaskEmpty(); // 需要影响一下其他的
        taskIds.clear();
        AppMethodBeat.o(45965);
    }

    public final boolean isVideoTaskFinished() {
        AppMethodBeat.i(45966);
        // True once the handler's task countdown has run out, whatever the watch time.
        boolean isFinished = currentHandler != null && currentHandler.isTimeUp();
        AppMethodBeat.o(45966);
        return isFinished;
    }

    /**
     * 处理服务端下发的视频金币任务
     */
    public final void handleServerResponse(VideoCoinBean task, NewBieCoinBean newBieCoinBean) {
        AppMethodBeat.i(45967);
        Log.w(TAG, "handleServerResponse bean = " + task + ", newBieCoinBean = " + newBieCoinBean);
        // ensureHandler builds a handler only when none exists, so a new bean replaces the task on
        // the current handler. newBieCoinBean is only logged.
        ensureHandler();
        if (currentHandler != null) {
            currentHandler.setTask(task);
        }
        AppMethodBeat.o(45967);
    }

    private void ensureHandler() {
        AppMethodBeat.i(45968);
        if (currentHandler == null) {
            currentHandler = new VideoCoinTaskHandler(this);
        }
        Log.w(TAG, "tryCreateHandler mCoinHandler = " + currentHandler);
        AppMethodBeat.o(45968);
    }

    /**
     * 添加监听器
     */
    public final void addListener(VideoCoinTaskListener listener) {
        AppMethodBeat.i(45969);
        if (listener == null) {
            AppMethodBeat.o(45969);
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            // 避免在添加金币计时任务空闲的情况下无法展示开始状态
            if (isVideoTaskFinished()) {
                // isVideoTaskFinished means the countdown is already over. A listener added after
                // that point would otherwise miss onTaskStarted, which the handler posts once per
                // setTask.
                listener.onTaskStarted();
            }
        }
        AppMethodBeat.o(45969);
    }

    public final void removeListener(VideoCoinTaskListener listener) {
        AppMethodBeat.i(45970);
        listeners.remove(listener);
        AppMethodBeat.o(45970);
    }

    public final void notifyTaskEmpty() {
        AppMethodBeat.i(45971);
        if (CollectionUtils.isEmpty(listeners)) {
            AppMethodBeat.o(45971);
            return;
        }
        Log.w(TAG, "dispatchTaskEmpty listener size = " + listeners.size());
        for (VideoCoinTaskListener listener : listeners) {
            listener.onTaskEmpty();
        }
        AppMethodBeat.o(45971);
    }

    public final boolean isRewardPending() {
        AppMethodBeat.i(45972);
        // True while the countdown is over but watchTime is still below the task duration.
        boolean readyToClaim = currentHandler != null && currentHandler.isReadyToClaim();
        AppMethodBeat.o(45972);
        return readyToClaim;
    }

    public final int getProgress() {
        AppMethodBeat.i(45973);
        if (currentHandler == null) {
            AppMethodBeat.o(45973);
            return 0;
        }
        int progress = currentHandler.getProgress();
        AppMethodBeat.o(45973);
        return progress;
    }

    public final boolean isTaskRecorded(long cacheKey) {
        AppMethodBeat.i(45974);
        // cacheKey is boxed to Long, so entries match by value.
        boolean contains = taskIds.contains(cacheKey);
        AppMethodBeat.o(45974);
        return contains;
    }

    static final String TAG = "VideoCoinModule";
}
