package com.proxy.ad.adsdk.inner;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Sends an ad request to the controller, with or without this loader's listener.
 */
public final class AdRequestLoader {
    public Context context;
    public AdLoadListener listener;
    public AdController controller;

    public AdRequestLoader(Context context, AdLoadListener listener, AdController controller) {
        this.context = context;
        this.listener = listener;
        this.controller = controller;
    }

    public final void load(AdRequest request, boolean ignorePlacementConfig) {
        AppMethodBeat.i(26664);
        // When true, the listener is not passed on, so nobody is told the result of this preload.
        if (ignorePlacementConfig) {
            controller.loadAd(this.context, request);
        } else {
            controller.loadAdWithConfig(this.context, request, listener);
        }
        AppMethodBeat.o(26664);
    }
}
