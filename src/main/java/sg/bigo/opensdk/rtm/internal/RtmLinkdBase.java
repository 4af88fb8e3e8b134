/*
 * Shared state for a Linkd connection: its status, listeners told of status changes, login
 * callbacks waiting for a result, and callbacks fired once the link has stayed connected for a
 * while. Subclasses drive it through notifyLoginResult and updateConnectStat. Entering status 3
 * posts one StableCallbackTask per level on the request handler, delayed by that level's value in
 * milliseconds, and leaving 3 cancels them. addStableCallbacks and unscheduleAndRemove take the
 * map's lock before a task's callback-set lock.
 */
package sg.bigo.opensdk.rtm.internal;

import android.os.Handler;
import android.util.LongSparseArray;

import sg.bigo.opensdk.rtm.RtmCallback;
import sg.bigo.opensdk.rtm.RtmError;
import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过Linkd进行汎平台信息传输基类
 */
public abstract class RtmLinkdBase implements MessageChannel {

    public final Handler handler = HandlerThreads.getRequestHandler();

    /**
     * 与服务器连接状态（3 表示已连接）
     */
    public AtomicInteger connectStat = new AtomicInteger(1);

    public final HashSet<ConnectStatListener> connectStatListeners = new HashSet<>();

    /**
     * 登录CallBack
     */
    private final HashSet<RtmCallback<Void>> loginCallbacks = new HashSet<>();

    /**
     * 按稳定等级保存的连接稳定CallBack
     */
    public final LongSparseArray<StableCallbackTask> stableCallbacksByLevel = new LongSparseArray<>(4);




    public final String name;

    public RtmLinkdBase(String name) {
        this.name = name;
    }



    /**
     * 使用Rtm Id登录Linkd
     */
    public abstract void login(String userId, String token, RtmCallback<Void> callback);

    /**
     * Rtm退出
     */
    public abstract void logout(RtmCallback<Void> callback);

    /**
     * 设置push信息
     */
    public abstract void setPushTypes(int[] pushTypes, int[] ackTypes);

    public abstract SessionInfo getSessionInfo();

    /**
     * 登录服务器时监听服务器连接状态
     */
    public final void addConnectStatListener(ConnectStatListener listener) {
        if (listener != null) {
            synchronized (connectStatListeners) {
                connectStatListeners.add(listener);
            }
        }
    }

    /**
     * 添加连接稳定后的callback
     */
    public final void addStableCallbacks(LinkdConnStableCallbacks.StableLevel level, LinkdConnStableCallbacks callbacks) {
        if (callbacks == null) {
            return;
        }
        StableCallbackTask task;
        synchronized (stableCallbacksByLevel) {
            task = stableCallbacksByLevel.get(level.getValue());
            if (task == null) {
                task = new StableCallbackTask(level);
                stableCallbacksByLevel.put(level.getValue(), task);
            }
            // Added under the map lock so the task cannot be dropped from the map in between. If
            // the link is already at 3, nothing is posted until the next move into 3.
            task.addCallback(callbacks);
        }
    }

    /**
     * Linkd登录回调
     */
    protected final void addLoginCallback(RtmCallback<Void> listener) {
        if (listener != null) {
            synchronized (loginCallbacks) {
                loginCallbacks.add(listener);
            }
        }
    }

    public final void notifyLoginResult(int resultCode, int outErrorCode, String data) {
        Logger.info("tobsdk-net-linkd", "notifyLoginResult: resultCode=" + resultCode + ", outErrorCode=" + outErrorCode
                + ", data=" + data);
        LinkedList<RtmCallback<Void>> notifyList = new LinkedList<>();

        // Snapshot and clear under the lock, then call outside it, so each waiting callback fires
        // once and no user code runs while the lock is held.
        synchronized (loginCallbacks) {
            notifyList.addAll(loginCallbacks);
            loginCallbacks.clear();
        }

        for (RtmCallback<Void> callback : notifyList) {
            // Only outErrorCode decides the outcome, and resultCode is just logged; for example,
            // outErrorCode 5 with data "x" gives onFailure with RtmError(5, "x").
            if (outErrorCode == 0) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(new RtmError(outErrorCode, data));
            }
        }
    }

    public final void updateConnectStat(int stat, int reason, int outReason) {
        Logger.info("tobsdk-net-linkd", "updateConnectStat:" + stat + ", reason=" + reason + ", outReason=" + outReason);
        // A repeat of the current state returns here without touching stable tasks or listeners.
        int oldStat = this.connectStat.getAndSet(stat);
        if (oldStat == stat) {
            Logger.error("tobsdk-net-linkd", "same connect stat -> " + stat);
            return;
        }
        scheduleStableChecks(oldStat, stat);
        synchronized (connectStatListeners) {
            for (ConnectStatListener listener : connectStatListeners) {
                // Listeners receive outReason, not reason, and run while the listener set is
                // locked.
                listener.onConnectStatChanged(stat, outReason);
            }
        }
    }

    private void scheduleStableChecks(int oldStat, int newStat) {
        // Example: going from 1 to 3 posts each task with its level value as the delay, and going
        // from 3 to 2 removes them; transitions that neither enter nor leave 3 schedule nothing.
        if (newStat == 3 && oldStat != 3) {
            // 延迟一段事件发送链路已连接通知
            synchronized (stableCallbacksByLevel) {
                for (int i = 0, size = stableCallbacksByLevel.size(); i < size; i++) {
                    StableCallbackTask task = stableCallbacksByLevel.valueAt(i);
                    if (task != null) {
                        // A task posted here runs once per entry into 3 and does not repeat while
                        // the link stays up.
                        handler.postDelayed(task, task.level.getValue());
                    }
                }
            }
        } else if (newStat != 3 && oldStat == 3) {
            // 如之前为已连接则取消
            synchronized (stableCallbacksByLevel) {
                for (int i = 0, size = stableCallbacksByLevel.size(); i < size; i++) {
                    StableCallbackTask task = stableCallbacksByLevel.valueAt(i);
                    if (task != null) {
                        handler.removeCallbacks(task);
                    }
                }
            }
        }
    }

    /**
     * 链接稳定任务，链接建立一段时间后，回调上层
     */
    public final class StableCallbackTask implements Runnable {
        private final LinkdConnStableCallbacks.StableLevel level;
        private final HashSet<LinkdConnStableCallbacks> callbacks;

        public StableCallbackTask(LinkdConnStableCallbacks.StableLevel level) {
            this.level = level;
            this.callbacks = new HashSet<>();
        }

        @Override
        public final void run() {
            // An emptied task removes itself from the map instead of firing.
            if (hasNoCallbacks()) {
                unscheduleAndRemove();
                return;
            }
            synchronized (this.callbacks) {
                // Rechecked at run time, so the task does nothing unless the link is still at 3;
                // callbacks run with the task's set locked.
                if (connectStat.get() == 3) {
                    for (LinkdConnStableCallbacks l : this.callbacks) {
                        l.onLinkdConnStable(this.level);
                    }
                }
            }
        }

        private boolean hasNoCallbacks() {
            boolean isEmpty;
            synchronized (this.callbacks) {
                isEmpty = this.callbacks.isEmpty();
            }
            return isEmpty;
        }

        public final boolean addCallback(LinkdConnStableCallbacks l) {
            boolean add;
            synchronized (this.callbacks) {
                if (l == null) {
                    return false;
                }
                add = this.callbacks.add(l);
            }
            return add;
        }

        public final boolean removeCallback(LinkdConnStableCallbacks l) {
            boolean remove;
            synchronized (this.callbacks) {
                remove = l != null ? this.callbacks.remove(l) : false;
            }
            // Emptiness is tested after the lock is released, so unscheduleAndRemove tests it
            // again under the map lock in case another thread added a callback in between.
            if (hasNoCallbacks()) {
                unscheduleAndRemove();
            }
            return remove;
        }


        private void unscheduleAndRemove() {

            synchronized (stableCallbacksByLevel) {
                if (!hasNoCallbacks()) {
                    return;
                }
                handler.removeCallbacks(this);
                // Identity check, so a task removes only its own entry and never a newer task
                // registered for the same level.
                if (stableCallbacksByLevel.get(this.level.getValue()) == this) {
                    stableCallbacksByLevel.remove(this.level.getValue());
                }
            }
        }
    }
}
