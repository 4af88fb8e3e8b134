/*
 * Pulls the popular-video list from the IVLogList service and keeps its last page in the local
 * cache. doLoad checks the network and then a throttle kept in pullThrottle. It then requests 20
 * videos, and onServerVideos or onServerFail handles the reply. Successful replies are converted
 * to VideoSimpleItem, deduplicated by dedupeList against the inherited seenPostIds, and handed to
 * replaceItems before the callback completes. Failures raise the throttle delay. loadMore is
 * overridden to save the current items to the cache on a background thread.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.Unit;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.function.Consumer2;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.featurelikeelite.cache.ApiCache;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;
import sg.bigo.cupid.featurelikeelite.utils.StringUtils;
import sg.bigo.cupid.servicelikeeliteapi.IVLogList;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;
import sg.bigo.cupid.servicelikeeliteapi.monitor.VlogListFakeUriReport;
import sg.bigo.log.Log;
import sg.bigo.mobile.android.factory.ServiceLocator;

/**
 * 热门列表拉去器, 本地可以缓存上一次数据
 */
public final class HotVideoPuller extends CacheVideoPuller<VideoSimpleItem> {

    private static final String TAG = "HotPuller";

    /**
     * 是否已完成第一次获取列表
     */
    public static boolean hasLoadedOnce = false;

    /**
     * True after a server reply arrives, false after a failure.
     */
    private boolean hasServerData = false;

    /**
     * Holds the time of the last allowed pull and the minimum gap before the next one. doLoad
     * reads both, and the server handlers update them.
     */
    private PullDelayTracker pullThrottle = new PullDelayTracker();

    private int seed = (int) (System.currentTimeMillis() % 10000);

    /**
     * Package-private, so only code in this package can create an instance.
     */
    HotVideoPuller() {
    }

    /**
     * Replaces the parent's hash-checked save. It copies items on a background task and then
     * always writes the first 20 under the same key that cacheKey returns.
     */
    @Override
    public final void loadMore() {
        if (items.isEmpty()) {
            return;
        }

        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Callable<List<VideoSimpleItem>>() {
            @Override
            public List<VideoSimpleItem> call() throws Exception {
                List<VideoSimpleItem> copy = new ArrayList<>();
                // Snapshotting items into a new list first means the background loop walks its own
                // copy rather than the live list.
                List<VideoSimpleItem> source = new ArrayList<>(items);
                for (VideoSimpleItem item : source) {
                    copy.add(item);
                }
                return copy;
            }

        }, new Consumer2<List<VideoSimpleItem>>() {
            @Override
            public void accept(List<VideoSimpleItem> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    Log.i(TAG, "key_hot_video_list apicache saved size=" + list.size());
                    ApiCache.put("key_hot_video_list", list.subList(0, Math.min(20, list.size())));
                }
            }
        });
    }

    /**
     * Unlike filterItems, this records webp-cover items in seenPostIds while still keeping them. A
     * later page's item with the same post id is then removed as a duplicate.
     */
    private void dedupeList(boolean isReload, List<VideoSimpleItem> localList) {
        synchronized (seenPostIds) {
            int count = localList.size();
            int countExist = 0;
            int countHash = 0;
            int countWebp = 0;
            int countLive = 0;
            // On reload, the dedupe history is dropped, so only duplicates within this page and
            // later pages are removed.
            if (isReload) {
                seenPostIds.clear();
            }
            Iterator<VideoSimpleItem> iterator = localList.listIterator();
            while (iterator.hasNext()) {
                VideoSimpleItem item = iterator.next();
                if (item == null){
                    continue;
                }

                if (StringUtils.isWebpUrl(item.cover_url)) {
                    seenPostIds.add(item.post_id);
                    countWebp++;
                    continue;
                }

                // The first occurrence of an id is kept and recorded, and each later one is
                // removed in place through the iterator.
                if (seenPostIds.contains(item.post_id)) {
                    countExist++;
                    iterator.remove();
                } else {
                    seenPostIds.add(item.post_id);
                }
            }

            Log.i(TAG, String.format(Locale.US, "total:(%d)," +
                            "live(%d),hash(%d),webp(%d),exist(%d)",
                    count, countLive, countHash, countWebp, countExist));
        }
    }

    /**
     * Any path that skips the request still finishes through completeLoadBySize, so the callback
     * always gets an answer.
     */
    @Override
    protected final void doLoad(boolean isReload, final OnVideoPullResultListener callback) {
        Log.i(TAG, "doPull(): isReload=" + isReload);
        if (!NetworkUtils.isNetworkConnected()) {
            // With no connection it reports code 2 without touching the throttle.
            int code = 2;
            completeLoadBySize(callback, code, isReload);
            return;
        }

        if (isReload) {
            // A reload zeroes both throttle values, so the interval check below always passes.
            pullThrottle.lastPullTime = 0L;
            pullThrottle.delay = 0L;
            PullDelayTracker.log("reset");
        }
        // 距上次拉取的间隔不小于延迟时才允许拉取
        long now = System.currentTimeMillis();
        // Example: if the last allowed pull was at 1000 and the delay is 500, a call at 1300 gives
        // an interval of 300 and is refused with code 19. A call at 1600 gives 600 and is allowed,
        // and lastPullTime becomes 1600.
        long interval = now - pullThrottle.lastPullTime;
        boolean canPull = interval >= pullThrottle.delay;
        if (canPull) {
            pullThrottle.lastPullTime = now;
        }
        PullDelayTracker.log("canPull:%s,t(%s)->d(%s)", canPull, interval, pullThrottle.delay);
        if (!canPull) {
            completeLoadBySize(callback, 19, isReload);
            return;
        }

        VlogListFakeUriReport.INSTANCE.markSend();
        // Asks for 20 videos. Each outcome goes to a handler that returns Unit to fit the Kotlin
        // callback types.
        ServiceLocator.getInstance(IVLogList.class)
                .sendGetPopularVideo(isReload, 20, (serverVideos) -> onServerVideos(isReload, callback, serverVideos),
                        (resCode) -> onServerFail(callback, isReload, resCode));
    }

    // ***********************拉取热门列表回包处理封装************************************
    private Unit onServerVideos(boolean isReload, OnVideoPullResultListener callback, List<? extends ServerVideo> serverVideos) {
        new StringBuilder("server video size: ").append(serverVideos.size());

        final List<VideoSimpleItem> localList = new ArrayList<>();
        // 新结构转换成老结构
        for (ServerVideo serverVideo : serverVideos) {
            VideoSimpleItem item = new VideoSimpleItem();
            // The two-argument overload, so the conversion runs with clipUrl false, clipCover true
            // and splitCover false.
            item.readFromProto(serverVideo, false);
            localList.add(item);
        }
        new StringBuilder("local video size: ").append(localList.size());

        hasServerData = true;
        hasLoadedOnce = true;
        // An empty reply still replaces items and completes with size 0, so a reload can clear the
        // list.
        if (CollectionUtils.isEmpty(localList)) {
            replaceItems(localList, isReload);
            completeLoadByResult(callback, isReload, 0);
            pullThrottle.markLoadSuccess(0);
            return null;
        }

        // 去重复
        dedupeList(isReload, localList);

        // The success mark uses the size after dedupe, so a page made only of repeats reports 0.
        pullThrottle.markLoadSuccess(localList.size());
        Log.i(TAG, "size from server: " + localList.size());
        replaceItems(localList, isReload);

        completeLoadByResult(callback, isReload, localList.size());

        return null;
    }

    private Unit onServerFail(OnVideoPullResultListener callback, boolean isReload, Integer resCode) {
        Log.i(TAG, "sendGetPopularVideo resCode: " + resCode);

        // A failure sets a 500 ms minimum gap, measured from lastPullTime, before the next pull.
        pullThrottle.delay = 500L;
        PullDelayTracker.log("markLoadFail:%s", pullThrottle.delay);
        this.hasServerData = false;
        completeLoadBySize(callback, resCode, isReload);
        return null;
    }

    @Override
    protected final String cacheKey() {
        return "key_hot_video_list";
    }
}
