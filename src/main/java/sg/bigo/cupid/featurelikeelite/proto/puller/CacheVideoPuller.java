/*
 * A puller that can show a cached snapshot of its list before the network answers, and that writes
 * the current list back to the cache. refresh reads the snapshot asynchronously from ApiCache
 * under the subclass's cacheKey. It uses the snapshot only if no items have loaded yet, and it
 * dedupes the snapshot through the inherited seenPostIds. loadMore saves the first 20 items under
 * the same key. lastListHash, shared by both methods, stops a list identical to the last one
 * loaded or saved from being written again.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.function.Consumer2;
import sg.bigo.cupid.featurelikeelite.cache.ApiCache;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.log.Log;

/**
 * 本地有视频列表快照可优先读取的视频拉器
 */
public abstract class CacheVideoPuller<T extends VideoSimpleItem>
        extends SimpleVideoPuller<T> implements ApiCache.CacheFilter {

    private static final String TAG = "BaseCacheVideoPuller";

    /**
     * Hash from computeListHash of the list last loaded from or saved to the cache. It starts at
     * 0, which is also the hash of an empty or null list.
     */
    protected int lastListHash = 0;

    @Override
    public final boolean isValid() {
        return true;
    }

    /**
     * The cache read is asynchronous, so network results can arrive first. The onLoaded callback
     * checks for that before applying the snapshot.
     */
    @Override
    public final void refresh() {
        Log.w(TAG, cacheKey() + " load cache start");
        Type type = new TypeToken<ArrayList<VideoSimpleItem>>() {
        }.getType();
        String key = cacheKey();
        Consumer2<List<VideoSimpleItem>> onLoaded = new Consumer2<List<VideoSimpleItem>>() {
            @Override
            public void accept(List<VideoSimpleItem> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    Log.i(TAG, cacheKey() + " apicache load size=" + list.size());
                    // Items that are already present came from the network and are fresher. The
                    // snapshot is dropped so it cannot replace them.
                    if (items != null && items.size() > 0) {
                        Log.i(TAG, cacheKey() + " network loaded");
                        return;
                    }

                    // 过滤掉重复的视频
                    filterItems(true, list);

                    // Before this, filterItems ran with isReload true, which cleared seenPostIds,
                    // so dedupe starts fresh from the snapshot. Recording its hash lets loadMore
                    // skip writing the same list straight back.
                    replaceItems((List<T>) list, false);
                    lastListHash = computeListHash(list);
                }
            }
        };
        Consumer2<Throwable> onError = new Consumer2<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, cacheKey() + " apicache load exception", throwable);
                // 读取失败时在后台删除该缓存
                String errorKey = cacheKey();
                ApiCache.remove(errorKey);
            }
        };
        // Passes this puller as the cache filter. The outcome arrives through onLoaded or onError.
        ApiCache.get(key, this, type, onLoaded, onError);
    }

    /**
     * Saves rather than fetches. It stores at most the first 20 items and skips the write when
     * their hash equals lastListHash. With 35 items, indices 0 to 19 are hashed and saved, and an
     * immediate second call finds the same hash and returns.
     */
    @Override
    public void loadMore() {
        if (items.isEmpty()) {
            return;
        }
        // subList is a live view of items, so the hash and the saved list reflect items as they
        // are at the time of the put.
        List<T> listToSave = items.subList(0, Math.min(20, items.size()));
        int listHash = computeListHash(listToSave);
        if (listHash == lastListHash) {
            Log.i(TAG, cacheKey() + "list saved already");
            return;
        }

        Log.i(TAG, cacheKey() + " apicache saved size=" + listToSave.size());
        lastListHash = computeListHash(listToSave);
        ApiCache.put(cacheKey(), listToSave);
    }

    @Override
    protected final void clearItems() {
        super.clearItems();
    }

    /**
     * Hashes only the size and the first and last post ids. For ids 5, 7, 9 it hashes {3, 5, 9},
     * so a change to middle items alone keeps the same hash.
     */
    static int computeListHash(List list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        VideoSimpleItem simpleItemFirst = (VideoSimpleItem) list.get(0);
        VideoSimpleItem simpleItemLast = (VideoSimpleItem) list.get(list.size() - 1);
        long[] listIds = new long[]{list.size(), simpleItemFirst.post_id, simpleItemLast.post_id};
        return Arrays.hashCode(listIds);
    }

    protected abstract String cacheKey();
}
