/*
 * Entry points that bring the ad SDK up. preConnect can run early: it sets the storage context and
 * sends a request to the config host ahead of use. start performs the one-time setup. It loads the
 * controller by reflection, publishes it and the init parameters through AdConfig, and registers
 * activity tracking. Once start has succeeded, later calls are refused.
 */
package com.proxy.ad.adsdk;

import android.app.Application;

import com.proxy.ad.adsdk.activity.ActivityTracker;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.network.PreConnectCallback;
import com.proxy.ad.adsdk.init.SdkInitializer;
import com.proxy.ad.adsdk.inner.AdControllerProvider;
import com.proxy.ad.adsdk.report.EventReporter;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.endpoint.ApiHosts;
import com.proxy.ad.log.AdLog;
import com.proxy.ad.net.AdsEnv;
import com.proxy.ad.net.okhttp.OkHttpManager;
import com.proxy.ad.storage.SharedPreferenceManager;
import com.tencent.matrix.trace.core.AppMethodBeat;


import sg.bigo.bigohttp.HttpUrlUtils;

public class AdSDK {
    public static final String TAG = "AdSDK";
    /**
     * Set only at the end of a successful start, so a failed start can be tried again.
     */
    private static boolean initialized;

    public static void preConnect(Application application) {
        AppMethodBeat.i(26452);
        AdLog.info("AdSDK", "preConnect start.");
        SharedPreferenceManager.appContext = application;
        SdkInitializer.init();
        AdLog.info("NetConnectClient", "preConnect start.");
        try {
            OkHttpManager okHttpManager = OkHttpManager.getInstance();
            String url = ApiHosts.getConfigUrl();
            // Any failure while building or enqueuing the request is printed and swallowed below,
            // so preConnect does not throw from this block.
            PreConnectCallback callback = new PreConnectCallback();
            // Build a call for the config url and enqueue it to warm up the connection
            okHttpManager.getClient(url).newCall(HttpUrlUtils.createTaggedUrl(url)).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26452);
    }

    public static void onStartCompeleted() {
    }

    /**
     * start later overwrites this with initParam.isDebugable().
     */
    public static void setDebugable(boolean debugable) {
        AppMethodBeat.i(26453);
        ApiHosts.setTestMode(debugable);
        AppMethodBeat.o(26453);
    }

    /**
     * start likewise overwrites this with initParam.getEnvType().
     */
    public static void setEnvType(int envType) {
        AppMethodBeat.i(26454);
        AdsEnv.setEnv(envType);
        AppMethodBeat.o(26454);
    }

    public static boolean start(Application application, InitParam initParam) {
        AppMethodBeat.i(26455);
        AdLog.info(TAG, "start.");
        // A second call after success returns false without touching any state.
        if (initialized) {
            AppMethodBeat.o(26455);
            return false;
        }
        ApiHosts.setTestMode(initParam.isDebugable());
        AppContextHolder.application = application;
        AdControllerProvider loadController = loadController();
        // On this failure initialized stays false, but the test mode and application holder set
        // above remain in place.
        if (loadController == null) {
            AppMethodBeat.o(26455);
            return false;
        }
        AdConfig.getInstance().settings = loadController;
        AdConfig.getInstance().initParam = initParam;
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        SdkInitializer.init(initParam);
        SharedPreferenceManager.appContext = application;
        AdsEnv.setEnv(initParam.getEnvType());
        EventReporter.init();
        // The controller is started last, after config, activity tracking, initialisation,
        // environment and event reporting have been set up.
        loadController.start();
        initialized = true;
        AdLog.info(TAG, "end.");
        AppMethodBeat.o(26455);
        return true;
    }

    private static AdControllerProvider loadController() {
        AppMethodBeat.i(26456);
        try {
            // Calls the static no-argument instance() of the named class, passing null as the
            // receiver because the method is static. Any exception is logged and null is returned:
            // a missing class or method, a failure inside instance(), or a result that is not an
            // AdControllerProvider.
            AdControllerProvider adControllerProvider = (AdControllerProvider) Class.forName("com.proxy.ad.adentry.SDKController").getMethod("instance", new Class[0]).invoke(null, new Object[0]);
            AppMethodBeat.o(26456);
            return adControllerProvider;
        } catch (Exception e) {
            AdLog.error("AD", e.getMessage());
            AppMethodBeat.o(26456);
            return null;
        }
    }
}
