/*
 * Loads from loadAd and loadAdWithConfig both go through enqueue. Before sdkState reaches 2,
 * enqueue only stores the request in pendingRequests by id; afterwards it records the request in
 * loadingRequests and starts it through load. load builds a RequestContext with the factory and
 * runs an AdRequestSession. The session's callback removes the id from both maps and posts the
 * outcome through HandlerDispatcher queue 2. loadAdSync never starts a request; it only reads
 * AdCacheManager.
 */
package com.proxy.ad.core;

import android.content.Context;

import com.proxy.ad.adsdk.AdError;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.inner.AdController;
import com.proxy.ad.adsdk.inner.AdLoadListener;
import com.proxy.ad.adsdk.inner.InnerAd;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.cache.AdCacheManager;
import com.proxy.ad.core.factory.AdProxyFactory;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.request.AdRequestSession;
import com.proxy.ad.request.ContextHolder;
import com.proxy.ad.request.RequestContext;
import com.proxy.ad.thread.HandlerDispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's ad controller. Until the base init is done (sdkState 2) it queues the loads it gets;
 * then each load runs an AdRequestSession and its result goes to the listener on the main thread.
 */
public final class CommonActivityImpl implements AdController {
    private static final String TAG = "AdController";
    public static CommonActivityImpl instance;

    /** 0 not started, 1 started, 2 base init done. */
    public volatile int sdkState;
    /**
     * Keyed by request id, so a later request with the same id replaces the earlier one here.
     */
    public final Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Requests that enqueue started and whose session has not yet reported back; isSlotLoading
     * scans it.
     */
    public final Map<String, PendingRequest> loadingRequests = new ConcurrentHashMap<>();
    private final AdProxyFactory factory;

    public CommonActivityImpl(AdProxyFactory factory) {
        this.factory = factory;
    }

    public static final class PendingRequest {
        public final AdRequest adRequest;
        public final AdLoadListener listener;

        PendingRequest(AdRequest adRequest, AdLoadListener listener) {
            this.adRequest = adRequest;
            this.listener = listener;
        }
    }

    /**
     * A linear scan over in-flight requests; a null slot never matches, so it gives false.
     */
    public boolean isSlotLoading(String slot) {
        for (PendingRequest request : loadingRequests.values()) {
            if (slot != null && slot.equals(request.adRequest.getSlot())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadAd(Context context, AdRequest request) {
        enqueue(context, request, null, LoadType.PRELOAD);
    }

    @Override
    public void loadAdWithConfig(Context context, AdRequest request, AdLoadListener listener) {
        enqueue(context, request, listener, LoadType.LOAD);
    }

    @Override
    public InnerAd loadAdSync(AdLoadListener listener, AdRequest request) {
        // Before base init the cache is not consulted and null is returned; the listener is not
        // used on either path.
        return sdkState == 2 ? AdCacheManager.Holder.instance.getAd(request) : null;
    }

    private void enqueue(Context context, AdRequest request, AdLoadListener listener, int loadType) {
        PendingRequest pending = new PendingRequest(request, listener);
        // The state is checked only once, at enqueue time, so a request queued here is not started
        // again by this method.
        if (sdkState != 2) {
            AdLog.info(TAG, "SDK not ready, queue request " + request.getId());
            pendingRequests.put(request.getId(), pending);
            return;
        }
        // Recorded before load starts, so isSlotLoading sees the slot for the whole session;
        // finish removes it on success and on failure alike.
        loadingRequests.put(request.getId(), pending);
        load(context, listener, request, loadType);
    }

    /**
     * Runs the request now with the application context.
     */
    public void loadAd(AdLoadListener listener, AdRequest request, int loadType) {
        // Unlike enqueue, this path skips the sdkState check and records the request in neither
        // map, though finish still removes its id afterwards.
        load(AppContextHolder.application, listener, request, loadType);
    }

    private void load(Context context, final AdLoadListener listener, final AdRequest request, int loadType) {
        RequestContext requestContext = new RequestContext(new ContextHolder(context), request, factory);
        // Stores the load type (1 LOAD, 2 PRELOAD) on the context for the session to read.
        requestContext.requestState = loadType;
        new AdRequestSession(requestContext, new AdRequestSession.RequestCallback() {
            @Override
            public void onAdLoaded(AdRequestSession session, final AdProxy ad) {
                // Bookkeeping is cleared before the listener hears anything, even for preloads
                // whose listener is null.
                finish(request);
                if (listener != null) {
                    // Delivery is posted to dispatcher queue 2 rather than made on the session's
                    // callback thread; a null listener, as in a preload, skips it.
                    HandlerDispatcher.post(2, new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdLoaded(ad);
                        }
                    });
                }
            }

            @Override
            public void onAdFailed(AdRequestSession session, final AdError error) {
                finish(request);
                if (listener != null) {
                    HandlerDispatcher.post(2, new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdError(error);
                        }
                    });
                }
            }
        }).start();
    }

    private void finish(AdRequest request) {
        // Both maps are cleared because a request queued before base init may still sit in
        // pendingRequests.
        loadingRequests.remove(request.getId());
        pendingRequests.remove(request.getId());
    }
}
