/*
 * Limits a NativeAd to ad types 1, 5 and 6 and adds two entry points that go through the inherited
 * controller. One asks the controller to check an ad unit. The other loads an ad through an
 * AdRequestLoader and keeps it only if its type is one of those three and it is ready.
 */
package com.proxy.ad.adsdk;

import android.content.Context;

import com.proxy.ad.adsdk.inner.AdInner;
import com.proxy.ad.adsdk.inner.AdRequestLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class OpenScreenAd extends NativeAd {
    public OpenScreenAd(Context context) {
        super(context);
    }

    @Override
    protected final int[] getSupportAdTypes() {
        return new int[] {1, 5, 6};
    }

    public String checkOpenScreenAd(String adUnitId) {
        AppMethodBeat.i(26541);
        String check = controller == null ? null : controller.checkOpenScreenAd(adUnitId);
        AppMethodBeat.o(26541);
        return check;
    }

    public boolean loadOpenScreenAd(AdRequest request) {
        AppMethodBeat.i(26542);
        if (controller == null) {
            AppMethodBeat.o(26542);
            return false;
        }
        // Must match getSupportAdTypes; the loop below reads exactly three entries.
        int[] supportedAdTypes = {1, 5, 6};
        request.setSupportAdTypes(supportedAdTypes);
        AdRequestLoader adRequestLoader = new AdRequestLoader(context, this, controller);
        proxy = adRequestLoader.loader.loadAd(adRequestLoader.context, request);
        if (proxy != null) {
            for (int i = 0; i < 3; i++) {
                if (proxy.adType() == supportedAdTypes[i]) {
                    adInner = new AdInner(context, proxy);
                    proxy.setAdProxyListener(this);
                    // A matching ad that is not ready still replaces adInner and the listener, but
                    // the method returns false, because no other entry can match the same type.
                    if (isReady()) {
                        scheduleImpressionCheck();
                        AppMethodBeat.o(26542);
                        return true;
                    }
                }
            }
        }
        AppMethodBeat.o(26542);
        return false;
    }
}
