/*
 * Acts as both the network module and its own proxy factory: createAdnFactory returns this same
 * object, so the enabled flag set through the module also gates every proxy it creates. init
 * starts the network's SDK through TTAdManagerHolder. createAdProxy picks a proxy class from the
 * config's ad type, and createLocalAdProxy returns null for any input.
 */
package com.proxy.ad.proxytoutiao.helper;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.core.adn.AdnModule;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.factory.AdProxyFactory;
import com.proxy.ad.core.proxy.AdProxy;
import com.proxy.ad.proxytoutiao.TTAdManagerHolder;
import com.proxy.ad.proxytoutiao.TTNativeAdProxy;
import com.proxy.ad.proxytoutiao.TTNativeExpressAdProxy;
import com.proxy.ad.proxytoutiao.TTRewardVideoAdProxy;
import com.proxy.ad.proxytoutiao.TTVerticalExpressAdProxy;

/**
 * The Toutiao ad network module (BuildConfig.ADN_CLASSES names it): starts the network's SDK and
 * makes the proxy for each ad type it serves.
 */
public final class AdHelper implements AdnModule, AdProxyFactory {
    /**
     * Starts true, so proxies are made until setEnabled(false) is called; setting it back to true
     * lets them be made again.
     */
    private boolean enabled = true;

    @Override
    public String[] adnNames() {
        return new String[]{AdConsts.ADN_TOUTIAO};
    }

    @Override
    public void init(Context context) {
        TTAdManagerHolder.init(context);
    }

    @Override
    public void prepareInBackground() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public AdProxyFactory createAdnFactory() {
        return this;
    }

    /**
     * Null for an ad type the network does not serve, or while the module is disabled.
     */
    @Override
    public AdProxy createAdProxy(Context context, AdRequest adRequest, AdProxyConfig config) {
        if (!enabled) {
            return null;
        }
        // Native and vertical video share one proxy class, and only the two express types are also
        // given the AdRequest.
        switch (config.adType) {
            case AdConsts.AD_TYPE_NATIVE:
            case AdConsts.AD_TYPE_VERTICAL_VIDEO:
                return new TTNativeAdProxy(context, config);
            case AdConsts.AD_TYPE_REWARD_VIDEO:
                return new TTRewardVideoAdProxy(context, config);
            case AdConsts.AD_TYPE_EXPRESS_NATIVE:
                return new TTNativeExpressAdProxy(context, adRequest, config);
            case AdConsts.AD_TYPE_EXPRESS_VERTICAL:
                return new TTVerticalExpressAdProxy(context, adRequest, config);
            default:
                return null;
        }
    }

    @Override
    public AdProxy createLocalAdProxy(Context context, AdProxyConfig config, int num, boolean latest) {
        return null;
    }
}
