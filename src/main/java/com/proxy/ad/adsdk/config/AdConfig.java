/*
 * Process-wide holder, created eagerly in its static initializer, for the init parameters and the
 * controller provider; both public fields start null until callers set them.
 */
package com.proxy.ad.adsdk.config;

import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.adsdk.inner.AdControllerProvider;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AdConfig {

    private static AdConfig instance;
    public InitParam initParam = null;
    public AdControllerProvider settings = null;

    static {
        AppMethodBeat.i(26565);
        instance = new AdConfig();
        AppMethodBeat.o(26565);
    }

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return instance;
    }
}
