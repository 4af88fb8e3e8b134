/*
 * Wraps an Android Handler so that posted Runnables can later be found and cancelled by their
 * original reference. Each posted Runnable is wrapped in a TaskNode and linked right after a fixed
 * head node, in a doubly linked list that every node guards with one shared ReentrantLock. The
 * Handler receives the node's CancelableTask, never the Runnable itself. When that task runs, or
 * is found by removeCallbacks, it unlinks its node, so finished or removed tasks leave the list.
 * Messages reach the Handler.Callback through WeakHandler, which drops them when no callback is
 * present.
 */
package sg.bigo.cupid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可检查队列中存在的 {@link Runnable}、且可取消任务的 {@link Handler} 的一层实现。
 *
 * 与直接使用 Handler 的区别：
 * 1. enqueue() 将任务插入到链表头节点之后，头节点始终不变；
 * 2. callback 以弱引用持有。
 *
 * 参考：{@link android.os.Handler#removeCallbacks(Runnable)}
 */
public final class DelayedTaskHandler {

    /**
     * One lock is handed to the head and to every node, so insert, unlink and search all serialize
     * on it.
     */
    private Lock lock = new ReentrantLock();
    final TaskNode taskList = new TaskNode(lock, null); // 链表头节点，本身不携带任务

    /**
     * The strong reference kept here keeps the WeakReference given to WeakHandler valid for as
     * long as this object is reachable.
     */
    private final Handler.Callback callback;
    public final WeakHandler handler;

    /**
     * With no looper and no callback, the handler binds to the calling thread's Looper and ignores
     * every message it receives.
     */
    public DelayedTaskHandler() {
        callback = null;
        handler = new WeakHandler();
    }

    public DelayedTaskHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new WeakHandler(looper, new WeakReference<>(this.callback));
    }

    /**
     * The Handler gets the CancelableTask wrapper, not r, so removeCallbacks has to look r up in
     * the list to find what to remove.
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        CancelableTask runnable = enqueue(r);
        return handler.postDelayed(runnable, delayMillis);
    }

    /**
     * findTask also unlinks the match. If r was posted twice, each call removes only the newest
     * posting, the one nearest the head.
     */
    public final void removeCallbacks(Runnable r) {
        CancelableTask task = taskList.findTask(r);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    /**
     * @param r 要执行的任务
     * @return 包装后可交给 {@link #handler} 投递的可取消任务
     */
    public CancelableTask enqueue(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        TaskNode node = new TaskNode(lock, r);
        // Inserting right after the head puts newer tasks first, which is also the order in which
        // findTask searches.
        taskList.insertAfter(node);
        return node.cancelable;
    }

    /**
     * The head node has a null runnable. A node that has been unlinked has both prev and next set
     * to null.
     */
    static final class TaskNode {
        TaskNode prev, next;
        final Runnable runnable;
        Lock lock;
        final CancelableTask cancelable;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.cancelable = new CancelableTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * Calling this again, or on a node that was never linked, does nothing, because both
         * neighbours are already null.
         */
        public final CancelableTask unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return cancelable;
        }

        public final void insertAfter(TaskNode node) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * unlink takes the same lock again while this search still holds it; that works only
         * because the lock is reentrant.
         */
        public final CancelableTask findTask(Runnable runnable) {
            lock.lock();
            try {
                // The search starts at next to skip the head, and it compares by identity rather
                // than equals().
                for (TaskNode n = next; n != null; n = n.next) {
                    if (n.runnable == runnable) {
                        return n.unlink();
                    }
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 以弱引用持有 {@link Callback} 的 {@link Handler}；callback 被回收后消息将被忽略。
     */
    public static final class WeakHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        WeakHandler() {
            callbackRef = null;
        }

        WeakHandler(Looper looper, WeakReference<Callback> callback) {
            super(looper);
            this.callbackRef = callback;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            final Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * 持有 {@link Runnable} 的弱引用，且允许在执行前将其从队列中移除的 {@link Runnable}。
     */
    public static final class CancelableTask implements Runnable {
        /**
         * Both targets stay reachable while the node is linked, because the list holds the node
         * and the node holds the runnable strongly.
         */
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        CancelableTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public final void run() {
            final Runnable r = runnableRef.get();
            final TaskNode node = nodeRef.get();
            // The node is unlinked before r runs, so a removeCallbacks(r) made from inside r, or
            // later, no longer finds this task.
            if (node != null) {
                node.unlink();
            }
            if (r != null) {
                r.run();
            }
        }
    }

}
