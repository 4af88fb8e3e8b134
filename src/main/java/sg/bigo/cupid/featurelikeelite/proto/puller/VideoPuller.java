/*
 * Base class for paged video lists that keeps a process-wide registry of puller instances, the
 * loaded items, and two kinds of observers. A pull starts in startPull, which sets a loading flag
 * and calls the subclass's doLoad. The subclass must finish by calling completeLoadBySize or
 * completeLoadByResult, the only places that clear the flag. Callers that ask to pull while a load
 * is running are parked in pendingCallbacks and get the same outcome as the running load. Loaded
 * items enter through replaceItems, which notifies item listeners through ThreadUtils2.post.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import android.os.Parcelable;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.log.Log;

public abstract class VideoPuller<T extends Parcelable> {
    /**
     * Shared by getPuller and getPullerByType, which both synchronize on the class. Keys from
     * either method live in the same map, so a stored instance is returned no matter which method
     * created it.
     */
    private static SparseArray<VideoPuller> pullers = new SparseArray();
    public boolean enabled = true;
    protected final ArrayList<T> items = new ArrayList();
    /**
     * Set only for pullers made by getPuller; it lets resetIfEmpty drop the items once no listener
     * remains.
     */
    private boolean clearWhenEmpty = false;
    private boolean loading = false;
    final HashSet<OnVideoPullResultListener> pendingCallbacks = new HashSet();
    ArrayList<OnVideoItemsChangeListener<T>> listeners = new ArrayList();

    VideoPuller() {
    }

    public static boolean isValidType(int type) {
        return type >= 0 && type < 20;
    }

    /**
     * Example: 19 passes, while 20 or -1 throws InvalidParameterException.
     */
    public static int checkUniqueType(int type) {
        if (!VideoPuller.isValidType(type)) {
            throw new InvalidParameterException("unknown unique type " + type);
        }
        return type;
    }

    public static synchronized VideoPuller getPuller(int id, int type) {
        VideoPuller videoPuller;
        new StringBuilder("VideoPuller.get id:").append(id).append(", type:").append(type);
        // An existing entry is returned even if it was created for a different type.
        VideoPuller existing = pullers.get(id);
        if (existing != null) {
            return existing;
        }
        switch (type) {
            default: {
                throw new IllegalStateException("Unknown puller type: " + type);
            }
            // Type 29 is the only type this method builds; any other type with no stored entry
            // throws.
            case 29: {
                videoPuller = new HotVideoPuller();
                videoPuller.clearWhenEmpty = true;
            }
        }
        pullers.put(id, videoPuller);
        return videoPuller;
    }

    public static synchronized <T extends Parcelable> VideoPuller<T> getPullerByType(int type) {
        VideoPuller videoPuller;
        new StringBuilder("VideoPuller.get type:").append(type);
        // The range check comes first, so 25 throws InvalidParameterException. A value such as 5
        // passes that check and then throws IllegalStateException because no puller is built for
        // it.
        int uniqueType = VideoPuller.checkUniqueType(type);
        VideoPuller existing = pullers.get(uniqueType);
        if (existing != null) {
            return (VideoPuller<T>) existing;
        }
        switch (type) {
            default: {
                throw new IllegalStateException("Unknown unique puller id: " + uniqueType);
            }
            case 1: {
                videoPuller = new HotVideoPuller();
                break;
            }
            case 19: {
                videoPuller = new DebugPuller();
            }
        }
        pullers.put(type, videoPuller);
        return (VideoPuller<T>) videoPuller;
    }

    public abstract void refresh();

    public abstract void loadMore();

    public abstract boolean hasMore();

    public abstract void loadById(long id);

    public final List<T> getItems() {
        List<T> list = this.items;
        // Returns a copy taken under the list's lock, so callers can iterate it while a load
        // changes items.
        synchronized (list) {
            return new ArrayList<T>(this.items);
        }
    }

    protected void clearItems() {
        synchronized (this.items) {
            this.items.clear();
        }
    }

    public final void resetIfEmpty() {
        // Both conditions must hold, the flag and an empty listener list; otherwise the items are
        // kept.
        if (this.clearWhenEmpty && CollectionUtils.isEmpty(this.listeners)) {
            this.clearItems();
        }
    }

    protected abstract void doLoad(boolean isRefresh, OnVideoPullResultListener loadCallback);

    /**
     * Delivers itemCount and hasMore to every parked callback and then to loadCallback, each
     * through onVideoPullFailure. The pending set is emptied inside its lock, so each parked
     * callback is told only once.
     */
    protected final void completeLoadBySize(final OnVideoPullResultListener loadCallback, final int itemCount, final boolean hasMore) {
        this.loading = false;
        ThreadUtils2.post(new Runnable(){

            @Override
            public final void run() {
                AppMethodBeat.i(45725);
                HashSet hashSet = VideoPuller.this.pendingCallbacks;
                synchronized (hashSet) {
                    for (OnVideoPullResultListener callback : VideoPuller.this.pendingCallbacks) {
                        callback.onVideoPullFailure(itemCount, hasMore);
                    }
                    VideoPuller.this.pendingCallbacks.clear();
                }
                AppMethodBeat.o(45725);
            }
        });
        // Parked callbacks are notified even when the caller that started the load passed no
        // callback.
        if (loadCallback == null) {
            return;
        }
        ThreadUtils2.post(new Runnable(){

            @Override
            public final void run() {
                AppMethodBeat.i(45722);
                loadCallback.onVideoPullFailure(itemCount, hasMore);
                AppMethodBeat.o(45722);
            }
        });
    }

    /**
     * Follows the same flow as completeLoadBySize but calls onVideoPullSuccess, passing success
     * and resCode in that order.
     */
    protected final void completeLoadByResult(final OnVideoPullResultListener loadCallback, final boolean success, final int resCode) {
        this.loading = false;
        this.notifyCallbacks(success, resCode);
        if (loadCallback == null) {
            return;
        }
        ThreadUtils2.post(new Runnable(){

            @Override
            public final void run() {
                AppMethodBeat.i(45723);
                loadCallback.onVideoPullSuccess(success, resCode);
                AppMethodBeat.o(45723);
            }
        });
    }

    protected void notifyCallbacks(final boolean success, final int resCode) {
        ThreadUtils2.post(new Runnable(){

            @Override
            public final void run() {
                AppMethodBeat.i(45724);
                HashSet hashSet = VideoPuller.this.pendingCallbacks;
                synchronized (hashSet) {
                    for (OnVideoPullResultListener callback : VideoPuller.this.pendingCallbacks) {
                        callback.onVideoPullSuccess(success, resCode);
                    }
                    VideoPuller.this.pendingCallbacks.clear();
                }
                AppMethodBeat.o(45724);
            }
        });
    }

    public final boolean startPull(boolean isRefresh, OnVideoPullResultListener loadCallback) {
        // A second pull while loading does not start another load. Its callback, if any, joins the
        // set, where adding the same instance twice has no effect, and returning false tells the
        // caller nothing started.
        if (this.loading) {
            Log.w("VideoPuller", "pull is call but loading is true");
            if (loadCallback != null) {
                HashSet<OnVideoPullResultListener> hashSet = this.pendingCallbacks;
                synchronized (hashSet) {
                    this.pendingCallbacks.add(loadCallback);
                }
            }
            return false;
        }
        this.loading = true;
        this.doLoad(isRefresh, loadCallback);
        return true;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    /**
     * With reset true the list is replaced; otherwise the new entries are appended. Listeners
     * receive the list that was passed in, not the combined items.
     */
    public final void replaceItems(final List<T> list, final boolean reset) {
        List<T> list2 = this.items;
        synchronized (list2) {
            if (reset) {
                this.items.clear();
            }
            this.items.addAll(list);
        }
        if (!this.listeners.isEmpty()) {
            // The listeners are snapshotted, so adding or removing one before the posted task runs
            // does not change this delivery.
            final ArrayList<OnVideoItemsChangeListener<T>> arrayList = new ArrayList<>(this.listeners);
            ThreadUtils2.post(new Runnable(){

                @Override
                public final void run() {
                    AppMethodBeat.i(45726);
                    for (OnVideoItemsChangeListener<T> itemListener : arrayList) {
                        if (itemListener == null) continue;
                        itemListener.onVideoItemLoad(reset, list);
                    }
                    AppMethodBeat.o(45726);
                }
            });
        }
    }

    public final boolean addListener(OnVideoItemsChangeListener<T> itemListener) {
        // Refuses duplicates: it returns false if the listener is already registered and otherwise
        // returns the result of add.
        return !this.listeners.contains(itemListener) && this.listeners.add(itemListener);
    }

    public final boolean removeListener(OnVideoItemsChangeListener<T> itemListener) {
        return this.listeners.remove(itemListener);
    }

    public static interface OnVideoItemsChangeListener<T> {
        public void onVideoItemLoad(boolean isRefresh, List<T> items);

        public void onVideoItemRemove(T item);
    }

    public static interface OnVideoPullResultListener {
        public void onVideoPullFailure(int error, boolean isReload);

        public void onVideoPullSuccess(boolean isReload, int newCount);
    }
}
