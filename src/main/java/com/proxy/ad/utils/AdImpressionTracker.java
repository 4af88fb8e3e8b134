package com.proxy.ad.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Detaches an ad view from the parent it was shown in, before it moves to a new container or is
 * dismissed.
 */
public final class AdImpressionTracker {

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
