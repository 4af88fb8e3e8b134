package com.proxy.ad.adsdk;

import android.content.Context;

/**
 * Ad whose view the network renders itself (express native and express vertical, types 8 and 9).
 */
public class ExpressAd extends Ad {

    public ExpressAd(Context context) {
        super(context);
    }

    @Override
    protected int[] getSupportAdTypes() {
        return new int[] {8, 9};
    }
}
