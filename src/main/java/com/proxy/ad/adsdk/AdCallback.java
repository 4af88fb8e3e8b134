package com.proxy.ad.adsdk;

import com.proxy.ad.support.delegate.common.activity.CommonActivityImpl;

/**
 * Both hooks are no-ops, so subclasses override only what they need.
 */
public abstract class AdCallback extends CommonActivityImpl {

    public void onShown() {
    }

    public void onClosed() {
    }
}
