/*
 * Keeps ranked ads per slot in three caches (main, sub and backup). Each cache is a concurrent map
 * from slot to a list sorted best-first by the ads' compareTo. Adds go through addToCacheLimited,
 * which destroys uncacheable ads and re-sorts the list. Polls go through findAd, which first
 * purges and destroys expired ads, then unlinks the head or a matching ad. getAd plays main
 * against backup, and putAdInCache re-ranks main against sub to decide which ads stay in main. One
 * shared instance is reached through Holder.
 */
package com.proxy.ad.cache;

import android.text.TextUtils;

import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.util.StringUtils;
import com.proxy.ad.core.config.CachedConfig;
import com.proxy.ad.core.config.ConfigCache;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.core.stats.AdCacheStats;
import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdCacheManager {

    /**
     * Main cache map
     */
    Map<String, List<AdProxy>> mainCache;

    /**
     * Sub cache map
     */
    public Map<String, List<AdProxy>> subCache;

    private Map<String, List<AdProxy>> tempCache;


    /**
     * Holds at most two ads per slot. It is filled only when getAd returns a main ad and puts the
     * losing backup ad back.
     */
    Map<String, List<AdProxy>> backupCache;

    /**
     * Private; the one instance is built in Holder's static initializer.
     */
    private AdCacheManager() {
        AppMethodBeat.i(26298);
        mainCache = new ConcurrentHashMap<>();
        subCache = new ConcurrentHashMap<>();
        tempCache = new ConcurrentHashMap<>();
        backupCache = new ConcurrentHashMap<>();
        AppMethodBeat.o(26298);
    }

    /**
     * Expired backup ads are purged first so they don't count toward the limit of two. With [a, b]
     * present and c added, all three are sorted and the lowest-ranked one is dropped.
     */
    private void putAdInBackup(String slot, AdProxy ad) {
        AppMethodBeat.i(26302);
        AdLog.info("AdCacheManager", "AdCacheManager:putAdInBackup:" + ad.adType()
                + "," + ad.adCreativeType() + "," + ad.getAdnConfig().adnName + "," + ad.getValue());
        int expiredNum = removeExpiredAds(slot, backupCache);
        AdLog.info("AdCacheManager", "putAdInBackup expiredNum is " + expiredNum);
        addToCacheLimited(slot, ad, backupCache, 2);
        AppMethodBeat.o(26302);
    }

    private AdProxy getAdFromBackupCache(String slot) {
        AppMethodBeat.i(26309);
        AdLog.info("AdCacheManager", "getAdFromBackupCache");
        AdProxy ad = pollAdFromCache(slot, backupCache);
        AppMethodBeat.o(26309);
        return ad;
    }

    private AdProxy getAdFromMainCache(String slot) {
        AppMethodBeat.i(26310);
        AdLog.info("AdCacheManager", "getAdFromMainCache");
        AdProxy ad = pollAdFromCache(slot, mainCache);
        AppMethodBeat.o(26310);
        return ad;
    }

    /**
     * Matches by reference, not by equals. Every matched ad is also destroyed, so callers must not
     * reuse it. Returns how many entries were removed.
     */
    final int removeAd(String slot, Map<String, List<AdProxy>> cache, final AdProxy ad) {
        AppMethodBeat.i(26315);
        int num = removeMatching(slot, cache, new AdFilter() {
            @Override
            public final boolean matches(AdProxy candidate) {
                return candidate == ad;
            }
        });
        AppMethodBeat.o(26315);
        return num;
    }

    /**
     * Removes the ad from the slot's main and backup caches.
     */
    public final void dropAd(String slot, AdProxy ad) {
        removeAd(slot, mainCache, ad);
        // The sub cache is not touched here; ClearSlotTask also clears that one.
        removeAd(slot, backupCache, ad);
    }

    /**
     * Polls the head of main and of backup, which also purges each list's expired ads, and returns
     * the higher-ranked of the two. The loser goes back into its own cache. Returns null only when
     * both are empty.
     */
    public final AdProxy getAd(AdRequest request) {
        AppMethodBeat.i(26311);
        String slot = request.getSlot();
        AdProxy mainAd = getAdFromMainCache(slot);
        AdProxy backupAd = getAdFromBackupCache(slot);
        AdProxy resultAd;
        if (mainAd == null && backupAd == null) {
            resultAd = null;
        } else if (mainAd != null) {
            if (backupAd != null) {
                // Ties (compareTo == 0) go to the backup ad, and the main ad is returned to the
                // main cache.
                if (mainAd.compareTo(backupAd) > 0) {
                    putAdInBackup(slot, backupAd);
                    resultAd = mainAd;
                } else {
                    putAd(slot, mainAd);
                    resultAd = backupAd;
                }
            } else {
                resultAd = mainAd;
            }
        } else {
            resultAd = backupAd;
        }
        AppMethodBeat.o(26311);
        return resultAd;
    }

    public final AdProxy getAdFromSubCache(String slot) {
        AppMethodBeat.i(26312);
        AdProxy ad = pollAdFromCache(slot, subCache);
        AppMethodBeat.o(26312);
        return ad;
    }

    /**
     * Find ad from cache
     *
     * @return the ad proxy if present, otherwise null
     */
    public final AdProxy findAd(String slot, Map<String, List<AdProxy>> cache, String placementId, String adnName) {
        AdProxy adProxy;
        AppMethodBeat.i(26308);
        AdLog.info("AdCacheManager", "slot = " + slot);
        // Slot must not be empty
        if (StringUtils.isEmpty(slot)) {
            AppMethodBeat.o(26308);
            return null;
        }

        // Try to remove expired ad info if has
        int expiredNum = removeExpiredAds(slot, cache);
        AdLog.info("AdCacheManager", "getAd expiredNum is " + expiredNum);
        List<AdProxy> ads = cache.get(slot);
        if (ads != null && !ads.isEmpty()) {
            AdProxy candidate;
            int i = 0;
            while (true) {
                if (i >= ads.size()) {
                    adProxy = null;
                    break;
                }
                candidate = ads.get(i);
                // With both placementId and adnName given, the first ad matching both wins and a
                // miss yields null. If either is null, the head of the sorted list is taken at
                // once.
                if (placementId != null && adnName != null) {
                    if (TextUtils.equals(placementId, candidate.adnPlacementId())
                            && TextUtils.equals(adnName, candidate.adnName())) {
                        adProxy = candidate;
                        break;
                    }
                    i++;
                } else {
                    adProxy = candidate;
                    break;
                }
            }
            // The chosen ad is only unlinked from the list, not destroyed, so the caller receives
            // a live ad.
            if (adProxy != null) {
                ads.remove(adProxy);
            }
            AdLog.info("AdCacheManager", "getAd, size  left= " + ads.size());
            AppMethodBeat.o(26308);
            return adProxy;
        } else {
            AppMethodBeat.o(26308);
            return null;
        }
    }

    private AdProxy pollAdFromCache(String slot, Map<String, List<AdProxy>> cache) {
        AppMethodBeat.i(26307);
        AdProxy ad = findAd(slot, cache, null, null);
        AppMethodBeat.o(26307);
        return ad;
    }

    /**
     * destroy runs later through HandlerDispatcher rather than on the calling thread; a null ad is
     * ignored.
     */
    private void destroyAd(final AdProxy ad) {
        AppMethodBeat.i(26317);
        if (ad == null) {
            AppMethodBeat.o(26317);
            return;
        }

        HandlerDispatcher.post(2, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(26296);
                ad.destroy();
                AppMethodBeat.o(26296);
            }
        });
        AppMethodBeat.o(26317);
    }

    private void addToCache(String slot, AdProxy ad, Map<String, List<AdProxy>> cache) {
        AppMethodBeat.i(26304);
        addToCacheLimited(slot, ad, cache, 0);
        AppMethodBeat.o(26304);
    }

    /**
     * Uncacheable ads are destroyed instead of stored. A cacheable ad is detached, added unless
     * the list already contains it, flagged as from cache, and the list is re-sorted. When limit >
     * 0 and the list is one over it, the last, lowest-ranked entry is dropped. A limit of 0 means
     * unbounded.
     */
    private void addToCacheLimited(String slot, AdProxy ad, Map<String, List<AdProxy>> cache, int limit) {
        AppMethodBeat.i(26305);
        if (!ad.isCacheable()) {
            AdLog.info("AdCacheManager", "This ad proxy is uncacheable, do not put in cache and destroy");
            destroyAd(ad);
        } else {
            AdLog.info("AdCacheManager", "Detach ad from request context");
            ad.detach();
            List<AdProxy> ads = cache.get(slot);
            if (ads == null) {
                ads = new CopyOnWriteArrayList<>();
                ads.add(ad);
                cache.put(slot, ads);
            } else if (!ads.contains(ad)) {
                ads.add(ad);
            }
            ad.setFromCache(true);
            sortAds(ads);
            int length = ads.size();
            if (limit > 0 && length > limit) {
                ads.remove(length - 1);
            }
            AdLog.info("AdCacheManager", "AdCacheManager:doAdPut, size = " + ads.size());
        }
        AppMethodBeat.o(26305);
    }

    /**
     * Sorts a snapshot copy in descending order by the ads' compareTo, then rebuilds the live list
     * with one clear and one addAll.
     */
    private static void sortAds(List<AdProxy> ads) {
        AppMethodBeat.i(26306);
        List sortedList = Arrays.asList(ads.toArray());
        Collections.sort(sortedList, Collections.reverseOrder());
        ads.clear();
        ads.addAll(sortedList);
        if (ApiHosts.testMode) {
            for (int i = 0; i < ads.size(); i++) {
                AdProxy ad = ads.get(i);
                AdLog.info("AdCacheManager", "AdCacheManager:SortAd:" + ad.adType() + "," + ad.adCreativeType() + "," + ad.getAdnConfig().adnName + "," + ad.getValue());
            }
        }
        AppMethodBeat.o(26306);
    }

    /**
     * Null entries count as not expired and are kept.
     */
    private int removeExpiredAds(String slot, Map<String, List<AdProxy>> cache) {
        AppMethodBeat.i(26314);
        int num = removeMatching(slot, cache, new AdFilter() {
            @Override
            public final boolean matches(AdProxy ad) {
                AppMethodBeat.i(26294);
                boolean expired;
                if (ad == null || !ad.isExpired()) {
                    expired = false;
                } else {
                    expired = true;
                }
                AppMethodBeat.o(26294);
                return expired;
            }
        });
        AppMethodBeat.o(26314);
        return num;
    }

    interface AdFilter {
        boolean matches(AdProxy adProxy);
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop does not throw.
     * Each match is destroyed and removed, and the count is reported to AdCacheStats only when it
     * is non-zero.
     */
    private int removeMatching(String slot, Map<String, List<AdProxy>> cache, AdFilter filter) {
        AppMethodBeat.i(26316);
        List<AdProxy> ads = cache.get(slot);
        if (ads == null || ads.isEmpty()) {
            AppMethodBeat.o(26316);
            return 0;
        } else {
            int num = 0;
            for (AdProxy ad : ads) {
                if (filter.matches(ad)) {
                    destroyAd(ad);
                    ads.remove(ad);
                    num++;
                }
            }
            if (num > 0) {
                AdCacheStats.recordRemoved(slot, num);
            }
            AppMethodBeat.o(26316);
            return num;
        }
    }

    /**
     * Holder of the shared instance
     */
    public static final class Holder {
        /**
         * Created once when Holder is first loaded, giving the single shared manager.
         */
        public static AdCacheManager instance;

        static {
            AppMethodBeat.i(26297);
            instance = new AdCacheManager();
            AppMethodBeat.o(26297);
        }
    }

    private void putAd(String slot, AdProxy ad) {
        AppMethodBeat.i(26300);
        AdLog.info("AdCacheManager", "AdCacheManager:putAd:" + ad.adType()
                + "," + ad.adCreativeType() + "," + ad.getAdnConfig().adnName + "," + ad.getValue());
        addToCache(slot, ad, mainCache);
        AppMethodBeat.o(26300);
    }

    public final void putAdInSubCache(String slot, AdProxy ad) {
        AppMethodBeat.i(26303);
        AdLog.info("AdCacheManager", "AdCacheManager:putAdInSubCache:" + ad.adType() + ","
                + ad.adCreativeType() + "," + ad.getAdnConfig().adnName + "," + ad.getValue());
        addToCache(slot, ad, subCache);
        AppMethodBeat.o(26303);
    }

    /**
     * bEmpty lets the main cache grow by one unless it is already full; otherwise its size stays
     * the same. Example: main holds 2, the max is 3 and bEmpty is true, so cacheNum becomes 3. The
     * new ad and the old ones are then ranked together with the sub ads, and the best 3 return to
     * main.
     */
    public final void putAdInCache(String slot, AdProxy ad, boolean bEmpty) {
        AppMethodBeat.i(26301);
        AdLog.info("AdCacheManager", "AdCacheManager:putAdInCache:frist,"
                + bEmpty + "," + ad.adType() + "," + ad.adCreativeType() + "," + ad.getAdnConfig().adnName + "," + ad.getValue());
        int cacheNum = getMainCacheNum(slot);
        if (bEmpty && !isCacheFull(slot)) {
            cacheNum++;
        }
        AdLog.info("AdCacheManager", "AdCacheManager:putAdInCache:cacheNum," + cacheNum);
        putAd(slot, ad);
        // Moving main into sub lets the new ad, the old main ads and ads already waiting in sub
        // compete in one sorted list before main is refilled.
        List<AdProxy> existedAds = mainCache.get(slot);
        if (existedAds != null && !existedAds.isEmpty()) {
            List<AdProxy> subAdList = subCache.get(slot);
            if (subAdList == null) {
                subAdList = new CopyOnWriteArrayList<>();
                subCache.put(slot, subAdList);
            }
            subAdList.addAll(existedAds);
            sortAds(subAdList);
            existedAds.clear();
        }
        // Each poll purges expired sub ads first. A null poll still uses up one pass, so main can
        // end with fewer than cacheNum ads.
        int i = 0;
        while (i < cacheNum) {
            AdProxy subAd = getAdFromSubCache(slot);
            if (subAd != null) {
                putAd(slot, subAd);
            }
            i++;
        }
        AppMethodBeat.o(26301);
    }

    /**
     * Counts only live ads: expired ones in main are destroyed and removed before the list size is
     * read.
     */
    private int getMainCacheNum(String slot) {
        AppMethodBeat.i(26299);
        int expiredNum = removeExpiredAds(slot, mainCache);
        List<AdProxy> ads = mainCache.get(slot);
        if (ApiHosts.testMode) {
            AdLog.info("AdCacheManager", "getMainCacheNum expiredNum is " + expiredNum + ", remainNum is " + (ads != null ? ads.size() : 0));
        }
        int remainNum = ads != null ? ads.size() : 0;
        AppMethodBeat.o(26299);
        return remainNum;
    }

    /**
     * Without a config for the slot, the cache is never reported full.
     */
    public final boolean isCacheFull(String slot) {
        AppMethodBeat.i(26313);
        int mainCacheNum = getMainCacheNum(slot);
        CachedConfig config = ConfigCache.getConfig(slot);
        boolean full = config != null && mainCacheNum >= config.maxCacheNum;
        AppMethodBeat.o(26313);
        return full;
    }
}
