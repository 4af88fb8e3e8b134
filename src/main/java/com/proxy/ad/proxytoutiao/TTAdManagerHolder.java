/*
 * Initializes the TTAdSdk from the app's init parameters and hands out its TTAdManager. init wraps
 * doInit, which builds a TTAdConfig through buildConfig and sets the shared static sInit only
 * after TTAdSdk.init returns, so get() is meant to be called after init has succeeded.
 */
package com.proxy.ad.proxytoutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.log.AdLog;

public class TTAdManagerHolder {

    /**
     * Becomes true only after a successful TTAdSdk.init and guards against a second init.
     * TTAdHelper.isInit reads it.
     */
    static boolean sInit;

    /**
     * Returns null when the app id or app name is empty. That leaves sInit false, so a later init
     * call can try again.
     */
    private static TTAdConfig buildConfig() {
        String appId = AdConfig.getInstance().initParam.getTTAppId();
        if (TextUtils.isEmpty(appId)) {
            AdLog.error("toutiao", "appId is empty");
            return null;
        }

        String appName = AdConfig.getInstance().initParam.getTTAppName();
        if (TextUtils.isEmpty(appName)) {
            AdLog.error("toutiao", "appName is empty");
            return null;
        }

        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(0)
                .allowShowNotify(AdConfig.getInstance().initParam.isAllowShowNotify())
                .allowShowPageWhenScreenLock(AdConfig.getInstance().initParam.isAllowShowPageWhenScreenLock())
                .debug(AdConfig.getInstance().initParam.isDebugable())
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .httpStack(new TTHttpStack())
                .build();
    }

    private static void doInit(Context context) {
        if (!sInit) {
            TTAdConfig config = buildConfig();
            if (config != null) {
                TTAdSdk.init(context, config);
                sInit = true;
            }
        }
    }

    /**
     * If the SDK is not initialized, debug builds throw here. Other builds only log an error and
     * still return whatever TTAdSdk.getAdManager() gives.
     */
    public static TTAdManager get() {
        if (!sInit) {
            if(AdConfig.getInstance().initParam.isDebugable()) {
                throw new RuntimeException("TTAdSdk is not init, please check.");
            }
            AdLog.error("toutiao", "TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * A NoClassDefFoundError, raised when the SDK classes are absent at runtime, is swallowed. The
     * flag is forced back to false so the ad network simply counts as not initialized.
     */
    public static void init(Context context) {
        try{
            doInit(context);
        }catch (NoClassDefFoundError e){
            sInit = false;
        }
    }
}
