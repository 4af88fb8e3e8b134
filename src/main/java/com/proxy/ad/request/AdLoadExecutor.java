/*
 * Loads each non-null proxy directly, with this executor as its load listener, and skips the ad
 * cache lookup that the base executor performs.
 */
package com.proxy.ad.request;

import com.proxy.ad.core.proxy.AdProxy;

import java.util.List;

public final class AdLoadExecutor extends AdRequestExecutor {

    public AdLoadExecutor(List<AdProxy> adList, long timeoutMillis, ExecutorListener excuterListener) {
        super(adList, timeoutMillis, excuterListener);
    }

    @Override
    protected final void loadAd(final AdProxy proxy) {
        if (proxy == null) {
            return;
        }

        proxy.setLoadListener(this);

        proxy.tryLoad();
    }

}
