/*
 * Maps each ad network name declared by the given modules to a factory, then routes proxy creation
 * to the factory registered for the config's network name. The constructor builds the map once.
 * createAdProxy and createLocalAdProxy both look up config.adnName and return null when no factory
 * is registered. Before delegating, createAdProxy may replace the caller's context with the
 * application context, depending on the network and the ad type.
 */
package com.proxy.ad.adentry;

import android.content.Context;

import com.proxy.ad.adsdk.AdRequest;
import com.proxy.ad.adsdk.consts.AdConsts;
import com.proxy.ad.core.adn.AdnModule;
import com.proxy.ad.core.config.AdProxyConfig;
import com.proxy.ad.core.factory.AdProxyFactory;
import com.proxy.ad.core.proxy.AdProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdnProxyFactory implements AdProxyFactory {

    /**
     * Keyed by network name; when several modules declare the same name, the factory of the last
     * module in the list is the one kept.
     */
    private Map<String, AdProxyFactory> factoryMap;

    AdnProxyFactory(List<AdnModule> modules) {
        factoryMap = new HashMap<>();
        for (AdnModule module : modules) {
            String[] adnNames = module.adnNames();
            if (adnNames != null && adnNames.length > 0) {
                for (String adnName : adnNames) {
                    // createAdnFactory is called once per name, so a module with several names
                    // makes one call for each of them.
                    factoryMap.put(adnName, module.createAdnFactory());
                }
            }
        }
    }

    @Override
    public AdProxy createAdProxy(Context context, AdRequest adRequest, AdProxyConfig config) {
        AdProxy adProxy = null;
        String adnName = config.adnName;
        AdProxyFactory factory = factoryMap.get(adnName);
        if (factory != null) {
            int adType = config.adType;
            // Use the application context unless the network and ad type need the caller's one
            switch (adnName) {
                case "toutiao":
                    if (adType != AdConsts.AD_TYPE_REWARD_VIDEO) {
                        context = context.getApplicationContext();
                    }
                    break;
                case "googleadx":
                case "admob":
                    if (adType != AdConsts.AD_TYPE_REWARD_VIDEO) {
                        context = context.getApplicationContext();
                    }
                    break;
                case "mopub":
                    // For mopub, both reward video and interstitial keep the caller's context;
                    // every other type gets the application context.
                    if (adType != AdConsts.AD_TYPE_REWARD_VIDEO && adType != AdConsts.AD_TYPE_INTERSTITIAL) {
                        context = context.getApplicationContext();
                    }
                    break;
                default:
                    // Any network not listed above gets the application context, whatever the ad
                    // type.
                    context = context.getApplicationContext();
                    break;
            }
            adProxy = factory.createAdProxy(context, adRequest, config);
        }
        return adProxy;
    }

    @Override
    public AdProxy createLocalAdProxy(Context context, AdProxyConfig config, int event, boolean isClick) {
        AdProxy adProxy = null;
        String adnName = config.adnName;
        AdProxyFactory factory = factoryMap.get(adnName);
        if (factory != null) {
            adProxy = factory.createLocalAdProxy(context, config, event, isClick);
        }
        return adProxy;
    }
}
