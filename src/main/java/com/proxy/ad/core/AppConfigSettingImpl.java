package com.proxy.ad.core;

import com.proxy.ad.proxytoutiao.BuildConfig;

/**
 * The ad network modules built into the app, by class name; SDKController creates them by
 * reflection.
 */
public final class AppConfigSettingImpl {
    public static final String[] adnClassNames = BuildConfig.ADN_CLASSES;
}
