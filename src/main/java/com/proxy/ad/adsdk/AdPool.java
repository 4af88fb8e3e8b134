package com.proxy.ad.adsdk;

import android.text.TextUtils;

import com.proxy.ad.adsdk.inner.InnerAd;
import com.proxy.ad.log.AdLog;
import android.util.LruCache;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Pool for ads. Serve as a object pool and lifecycle manager of InnerAd.
 */
final class AdPool {
    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static AdPool instance;

    /**
     * Hold the awake InnerAd and their usage info
     */
    private Map<InnerAd, AdInfo> actives;
    /**
     * Record recycled ads for each scene
     */
    private Map<String, AdCache> pools;

    static {
        AppMethodBeat.i(26555);
        instance = new AdPool();
        AppMethodBeat.o(26555);
    }

    private AdPool() {
        AppMethodBeat.i(26547);
        actives = new HashMap<>();
        pools = new HashMap<>();
        AdLog.verbose("AdPool", "Ad pool instance has been created");
        AppMethodBeat.o(26547);
    }

    static AdPool getInstance() {
        return instance;
    }

    /**
     * Usage record for an active ad: the tag used to build its cache key and the scene it belongs
     * to. Instances are reused through a small free list.
     */
    static final class AdInfo {
        // Unique tag, point out where it is from
        Object tag;
        String scene;

        private AdInfo() {
        }

        /**
         * This list is not synchronized itself. It is only touched through saveActive and
         * recycleAd, which both hold the AdPool lock.
         */
        private static Queue<AdInfo> infoPool;

        static {
            AppMethodBeat.i(26546);
            infoPool = new LinkedList<AdInfo>();
            AppMethodBeat.o(26546);
        }

        static AdInfo obtain(Object tag, String scene) {
            AppMethodBeat.i(26544);
            AdInfo instance = infoPool.poll();
            if (instance == null) {
                instance = new AdInfo();
            } else {
                AdLog.verbose("AdPool", "Obtain info from info pool, current size is " + infoPool.size());
            }
            // A reused instance still holds the previous ad's values, so both fields are always
            // overwritten here.
            instance.tag = tag;
            instance.scene = scene;
            AppMethodBeat.o(26544);
            return instance;
        }

        static void recycle(AdInfo info) {
            AppMethodBeat.i(26545);
            // At most 4 spare infos are kept. Any beyond that are dropped and left to the garbage
            // collector.
            if (infoPool.size() < 4) {
                infoPool.offer(info);
                AdLog.verbose("AdPool", "Recycle info into info pool, current size is " + infoPool.size());
            }
            AppMethodBeat.o(26545);
        }
    }

    /**
     * Cache for each scene
     */
    static final class AdCache extends LruCache<Object, Object> {
        // ads kept per scene, as many as the info pool keeps
        private static final int POOL_SIZE = 4;

        public AdCache() {
            super(POOL_SIZE);
        }

        /**
         * Only evicted or replaced entries destroy the ad. A plain removal, like the one in
         * obtainAd, hands the ad back alive.
         */
        @Override
        public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
            AppMethodBeat.i(26543);
            String slotKey = (String) key;
            InnerAd oldAd = (InnerAd) oldValue;
            InnerAd newAd = (InnerAd) newValue;
            super.entryRemoved(evicted, slotKey, oldAd, newAd);
            // If the same instance is put again under its key, it is kept instead of destroyed.
            if ((evicted || newAd != null) && (oldAd != newAd)) {
                oldAd.destroy();
                AdLog.verbose("AdPool", "Ads count is out of pool size, destroy thd oldest ad proxy");
            }
            AppMethodBeat.o(26543);
        }
    }

    /**
     * Build the key of an ad in the scene cache.
     *
     * @param slot The placement id for the ad.
     * @param tag Unique tag to mark the outer object.
     * @return The key combining slot and tag.
     */
    private static String makeKey(String slot, Object tag) {
        AppMethodBeat.i(26553);
        // Slot "s1" and tag 7 give "s1_7". recycleAd rejects null tags and slots before building a
        // key.
        String key = slot + "_" + tag;
        AppMethodBeat.o(26553);
        return key;
    }

    /**
     * Normalize the null or empty scene as the default scene.
     *
     * @param scene The initial scene.
     * @return The valid scene.
     */
    static String normalizeScene(String scene) {
        AppMethodBeat.i(26554);
        // Null and "" both map to the same default scene, so they share one cache.
        if (TextUtils.isEmpty(scene)) {
            scene = "scene_bigo_ads";
        }
        AppMethodBeat.o(26554);
        return scene;
    }

    /**
     * Obtain InnerAd from pool by slot, save into actives.
     *
     * @param scene The group which the ad belongs to.
     * @param slot The placement id for the ad.
     * @param tag Unique tag to mark the outer object.
     * @return The ad corresponding to the slot and tag. NULL if the ad not exists in the pool.
     */
    final synchronized InnerAd obtainAd(String scene, String slot, Object tag) {
        // The scene is normalized the same way recycleAd stores it.
        AppMethodBeat.i(26548);
        scene = normalizeScene(scene);
        final String slotCombined = makeKey(slot, tag);
        AdCache cache = pools.get(scene);
        if (cache == null) {
            AppMethodBeat.o(26548);
            return null;
        }

        InnerAd ad = (InnerAd) cache.get(slotCombined);
        if (ad != null) {
            // Taken out of the cache before going back into actives, so the ad is never tracked in
            // both places.
            cache.remove(slotCombined);
            AdLog.verbose("AdPool", "Obtain ad from ad pool: " + slot + ", " + tag + ", and save into actives");
            // Save into actives.
            saveAd(scene, slot, tag, ad);
        }
        AppMethodBeat.o(26548);
        return ad;
    }

    /**
     * Release ads and clear caches by the scene.
     *
     * @param scene The group which the ad belongs to.
     */
    final synchronized void releaseScene(String scene) {
        AppMethodBeat.i(26552);
        scene = normalizeScene(scene);

        // Remove from pool.
        AdCache cache = pools.get(scene);
        // Detached first; a later recycleAd for this scene creates a fresh cache.
        pools.remove(scene);
        if (cache != null) {
            // Remove from cache.
            cache.evictAll();
            AdLog.verbose("AdPool", "Pool size is " + pools.size() + ", scene pool size is " + cache.size());
        }
        // Remove from actives
        Iterator<Map.Entry<InnerAd, AdInfo>> iterator = actives.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<InnerAd, AdInfo> entry = iterator.next();
            final AdInfo info = entry.getValue();
            if (info != null) {
                // Only actives of this scene are destroyed and dropped. Their AdInfo objects are
                // not returned to the info pool.
                if (TextUtils.equals(scene, info.scene) && entry.getKey() != null) {
                    entry.getKey().destroy();
                    // Removing through the iterator is what allows removal while walking the
                    // HashMap.
                    iterator.remove();
                }
            }
        }

        AdLog.verbose("AdPool", "actives size is " + actives.size());
        AppMethodBeat.o(26552);
    }

    /**
     * Save InnerAd into actives.
     *
     * @param scene The group which the ad belongs to.
     * @param slot The placement id for the ad.
     * @param tag The unique tag to mark the outer object.
     * @param ad The ad to be saved.
     */
    final void saveAd(String scene, String slot, Object tag, InnerAd ad) {
        // Not synchronized itself. Locking happens in saveActive, and obtainAd calls this while
        // already holding the same reentrant lock.
        AppMethodBeat.i(26549);
        saveActive(normalizeScene(scene), slot, tag, ad);
        AppMethodBeat.o(26549);
    }

    /**
     * Save InnerAd into actives.
     *
     * @param scene The group which the ad belongs to.
     * @param slot The placement id for the ad.
     * @param tag The tag to distinguish different instances.
     * @param ad The ad to be saved.
     */
    private synchronized void saveActive(String scene, String slot, Object tag, InnerAd ad) {
        AppMethodBeat.i(26550);
        if (ad == null) {
            AdLog.error("AdPool", "Unable to put ad proxy into pool due to null ad proxy");
            AppMethodBeat.o(26550);
            return;
        }
        // Reject the ad if its own slot differs from the given one
        if (!TextUtils.equals(slot, ad.adnSlot())) {
            AdLog.error("AdPool", "Invalid slot to put ad into pool");
            AppMethodBeat.o(26550);
            return;
        }

        // Saving the same ad twice replaces its AdInfo. The replaced info is not recycled.
        actives.put(ad, AdInfo.obtain(tag, scene));
        AdLog.verbose("AdPool", "Save ad into ad actives: " + slot + ", " + tag);
        AppMethodBeat.o(26550);
    }

    /**
     * Remove ad from actives and save into corresponding cache.
     *
     * @param ad The ad to be recycled.
     * @return True if the ad has been recycled and saved into pool, false otherwise.
     */
    final synchronized boolean recycleAd(InnerAd ad) {
        AppMethodBeat.i(26551);
        if (ad == null) {
            AdLog.error("AdPool", "Unable to recycle ad proxy because of null ad proxy");
            AppMethodBeat.o(26551);
            return false;
        }
        // The ad leaves actives before the checks below. On a false return for a null slot or tag,
        // it is in neither actives nor a cache.
        final AdInfo info = actives.get(ad);
        actives.remove(ad);
        if (info == null) {
            // Not in actives
            AppMethodBeat.o(26551);
            return false;
        }
        AdLog.verbose("AdPool", "Remove ad from ad actives: " + info);
        final Object tag = info.tag;
        final String scene = normalizeScene(info.scene);
        // Recycle info
        AdInfo.recycle(info);

        final String slot = ad.adnSlot();
        if (slot == null) {
            AdLog.error("AdPool", "Unable to get slot from ad proxy when recycling");
            AppMethodBeat.o(26551);
            return false;
        }
        if (tag == null) {
            AdLog.error("AdPool", "Unable to recycle ad proxy because of null tag");
            AppMethodBeat.o(26551);
            return false;
        }

        final String slotCombined = makeKey(slot, tag);
        // Put into cache
        AdCache cache = pools.get(scene);
        // Caches are created lazily, one per normalized scene.
        if (cache == null) {
            cache = new AdCache();
            pools.put(scene, cache);
        }
        cache.put(slotCombined, ad);
        AdLog.verbose("AdPool", "Recycle ad into ad pool: " + tag + ", current pool size is " + cache.size());
        AppMethodBeat.o(26551);
        return true;
    }
}
