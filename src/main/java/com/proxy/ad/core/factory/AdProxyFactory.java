/*
 * Declares how callers obtain AdProxy instances for a request: one method builds a proxy from an
 * AdRequest, the other builds a local proxy from a count and flag.
 */
package com.proxy.ad.core.factory;

import android.content.Context;

import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.core.proxy.AdProxy;

/**
 * This interface represents a factory that creates AdProxy.
 */

public interface AdProxyFactory {

    /**
     * Builds a proxy for one ad request using the given context and per-network config.
     */
    AdProxy createAdProxy(Context context, AdRequest adRequest, AdProxyConfig config);
    AdProxy createLocalAdProxy(Context context, AdProxyConfig config, int num, boolean latest);

}
