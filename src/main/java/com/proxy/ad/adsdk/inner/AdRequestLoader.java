package com.proxy.ad.adsdk.inner;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Sends an ad request to the controller, with or without this loader's AdConfig.
 */
public final class AdRequestLoader {
    public Context context;
    private AdConfig config;
    public AdController loader;

    public AdRequestLoader(Context context, AdConfig config, AdController loader) {
        this.context = context;
        this.config = config;
        this.loader = loader;
    }

    public final void load(AdRequest request, boolean ignorePlacementConfig) {
        AppMethodBeat.i(26664);
        // When true, the stored config is never passed on, so its placement settings do not affect
        // this request.
        if (ignorePlacementConfig) {
            loader.loadAd(this.context, request);
        } else {
            loader.loadAdWithConfig(this.context, request, config);
        }
        AppMethodBeat.o(26664);
    }
}
