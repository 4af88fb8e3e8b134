/*
 * An Ad that declares ad types 1, 2, 3, 4, 5, 8 and 9 as supported.
 */
package com.proxy.ad.adsdk;

import android.content.Context;

public class UnifiedAd extends Ad {
    public UnifiedAd(Context context) {
        super(context);
    }

    @Override
    protected final int[] getSupportAdTypes() {
        return new int[] {1, 2, 3, 4, 5, 8, 9};
    }
}
