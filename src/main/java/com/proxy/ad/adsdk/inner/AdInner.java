package com.proxy.ad.adsdk.inner;

import android.content.Context;

/**
 * What a loaded Ad hands to its native views: the network's ad behind it.
 */
public final class AdInner {
    public final Context context;
    public final InnerAd proxy;

    public AdInner(Context context, InnerAd proxy) {
        this.context = context;
        this.proxy = proxy;
    }
}
