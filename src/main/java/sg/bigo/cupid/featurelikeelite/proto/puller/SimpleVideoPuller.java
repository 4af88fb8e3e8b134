/*
 * A puller base class that removes duplicate posts by post id and treats the list as endless.
 * seenPostIds holds every id accepted so far. filterItems drops repeats from incoming lists under
 * a lock on that set, and subclasses lock the same set for their own dedupe. loadById removes one
 * item by id and posts the removal to the item listeners. clearItems and notifyCallbacks keep a
 * count of pulls.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.utils.StringUtils;
import sg.bigo.log.Log;

/**
 * 只简单去重的视频拉取器
 */
public abstract class SimpleVideoPuller<T extends VideoSimpleItem> extends VideoPuller<T> {

    private static final String TAG="SimplePuller";

    /**
     * Ids accepted so far. It also serves as the lock for every dedupe pass here and in
     * subclasses, and reload passes and clearItems empty it.
     */
    protected final Set<Long> seenPostIds = new HashSet<>();

    /**
     * Incremented after each notifyCallbacks and reset to 0 by clearItems.
     */
    private int pullCount = 0;

    @Override
    public final boolean hasMore() {
        return  true;
    }


    /**
     * Despite its name, it removes rather than loads. Only the first item whose post_id matches is
     * removed, and the method returns right after. If nothing matches, nothing changes and no
     * listener is called.
     */
    @Override
    public final void loadById(long postId) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (t != null && t.post_id == postId) {
                iterator.remove();
                new StringBuilder("removeVideo find ").append(postId);
                if (!listeners.isEmpty()) {
                    // Delivers the removed item to a copy of the listener list and skips null
                    // entries.
                    final ArrayList<OnVideoItemsChangeListener<T>> listenersCopy = new ArrayList<>(listeners);
                    final T item = t;
                    // Listeners are called later from the posted Runnable, not inside the
                    // iteration over items.
                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppMethodBeat.i(45727);
                            for (OnVideoItemsChangeListener<T> itemListener : listenersCopy) {
                                if (itemListener == null) continue;
                                itemListener.onVideoItemRemove(item);
                            }
                            AppMethodBeat.o(45727);
                        }
                    });
                }
                return;
            }
        }
    }

    /**
     * Removes items whose post_id is already in seenPostIds and records each new id. Null items
     * and webp-cover items are kept without being recorded, so a repeated webp item is never
     * removed here.
     */
    protected final void filterItems(boolean isReload, List<? extends VideoSimpleItem> rawList) {
        synchronized (seenPostIds) {
            int count = rawList.size();
            int countExist = 0;
            int countWebp = 0;
            // A reload forgets earlier ids, so only repeats within the new list are dropped.
            if (isReload) {
                seenPostIds.clear();
            }
            Iterator<? extends VideoSimpleItem> iterator = rawList.iterator();
            while (iterator.hasNext()) {
                VideoSimpleItem item = iterator.next();

                if (item == null){
                    continue;
                }

                if (StringUtils.isWebpUrl(item.cover_url)) {
                    countWebp++;
                    continue;
                }

                if (seenPostIds.contains(item.post_id)) {
                    countExist++;
                    iterator.remove();
                } else {
                    seenPostIds.add(item.post_id);
                }
            }

            Log.i(TAG, String.format(Locale.US, "total:(%d), webp(%d), exist(%d)",
                    count,  countWebp, countExist));
        }
    }

    @Override
    protected void clearItems() {
        super.clearItems();
        seenPostIds.clear();

        pullCount = 0;
    }

    /**
     * Runs the parent's callbacks first, then counts the pull.
     */
    @Override
    protected final void notifyCallbacks(boolean success, int code) {
        super.notifyCallbacks(success, code);

        pullCount++;
    }

}
