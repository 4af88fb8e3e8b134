/*
 * Bundles an ad request with its proxy factory, a load state that starts at PRELOAD, and a context
 * holder from which getContext resolves a context.
 */
package com.proxy.ad.request;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.core.factory.AdProxyFactory;
import com.proxy.ad.core.LoadType;
import com.proxy.ad.log.AdLog;

public final class RequestContext {

    public int requestState = LoadType.PRELOAD;
    public AdRequest adRequest;
    private ContextHolder contextHolder;
    AdProxyFactory callback;

    public RequestContext(ContextHolder holder, AdRequest adRequest,
                          AdProxyFactory proxyFactory) {
        this.contextHolder = holder;
        this.adRequest = adRequest;
        this.callback = proxyFactory;
    }

    /**
     * Prefers the weakly held context and falls back to the application context if that one was
     * collected or never set. Returns null when the holder is null or holds neither.
     */
    public final Context getContext() {
        Context c = null;
        if (contextHolder != null) {
            if (contextHolder.contextRef != null) {
                c = contextHolder.contextRef.get();
            }
            if (c == null) {
                c = contextHolder.appContext;
                AdLog.info("ADSDK", "The lifecycle context has been recycled, try to use application context: " + (c != null));
            }
        }
        return c;
    }

}
