/*
 * Runnable that removes one specific ad, by reference, from the main, sub and backup caches of a
 * slot, and logs how many entries were removed in total.
 */
package com.proxy.ad.cache;

import android.text.TextUtils;

import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Removes the given ad from all caches of a slot
 */
public final class ClearSlotTask implements Runnable {

    final AdCacheManager cache;
    final String slot;
    final AdProxy proxy;

    public ClearSlotTask(AdCacheManager cache, String slot, AdProxy proxy) {
        this.cache = cache;
        this.slot = slot;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(26295);
        AdCacheManager manager = this.cache;
        String slot = this.slot;
        AdProxy proxy = this.proxy;
        // A null or empty slot skips all removal.
        if (!TextUtils.isEmpty(slot)) {
            // The three removeAd calls run while the log message is built, so the removals depend
            // on this statement. The inner parentheses make the counts add as ints rather than
            // concatenate.
            AdLog.info("AdCacheManager",
                    "AdCacheManager: Clear ads in cache with slot: " + slot + ", removed num: "
                    + (manager.removeAd(slot, manager.mainCache, proxy) + 0
                    + manager.removeAd(slot, manager.subCache, proxy)
                    + manager.removeAd(slot, manager.backupCache, proxy)));
        }
        AppMethodBeat.o(26295);
    }
}
