/*
 * Starts the ad SDK as a process-wide singleton. start loads the configured network modules by
 * reflection, builds the proxy factory and installs the shared controller. It then posts work that
 * fetches the advertising id, initializes the database, lets each module prepare and finally
 * reports onInitCompleted. Base completion is signalled directly on the calling thread; it marks
 * the controller ready (sdkState 2) and loads the requests queued before start.
 */
package com.proxy.ad.adentry;

import com.proxy.ad.adsdk.AdSDK;
import com.proxy.ad.adsdk.InitParam;
import com.proxy.ad.adsdk.config.AdConfig;
import com.proxy.ad.adsdk.inner.AdController;
import com.proxy.ad.adsdk.inner.AdControllerProvider;
import com.proxy.ad.base.app.AppContextHolder;
import com.proxy.ad.thread.HandlerDispatcher;
import com.proxy.ad.core.AppConfigSettingImpl;
import com.proxy.ad.core.CommonActivityImpl;
import com.proxy.ad.core.LoadType;
import com.proxy.ad.core.adn.AdnModule;
import com.proxy.ad.core.stats.AdStats;
import com.proxy.ad.device.AdvertisingIdHelper;
import com.proxy.ad.reflect.ReflectionHelper;
import com.proxy.ad.db.DbInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDKController implements InitTask.InitCallback, AdControllerProvider {
    private static SDKController instance = new SDKController();
    private final String[] adnNames;
    private CommonActivityImpl adController;

    private SDKController() {
        adnNames = AppConfigSettingImpl.adnClassNames;
    }

    public static SDKController instance() {
        return instance;
    }

    @Override
    public AdController getAdController() {
        return adController;
    }

    @Override
    public void onInitBaseCompleted() {
        if (adController != null) {
            // start sets the state to 1 first, so 2 here means base setup is done.
            adController.sdkState = 2;
            AdStats.logStep("success");
            if (adController.pendingRequests != null) {
                // Load the queued requests, skipping any slot that is already loading
                for (Map.Entry entry : adController.pendingRequests.entrySet()) {
                    CommonActivityImpl.PendingRequest request = (CommonActivityImpl.PendingRequest) entry.getValue();
                    // The continue skips only this entry, so later queued entries are still loaded
                    // in this pass.
                    if (adController.isSlotLoading(request.adRequest.getSlot())) {
                        continue;
                    }
                    ((Map) adController.loadingRequests).put(entry.getKey(), request);
                    adController.loadAd(request.listener, request.adRequest, LoadType.LOAD);
                }
            }
        }
    }

    @Override
    public void onInitCompleted() {
        AdSDK.onStartCompeleted();
    }

    @Override
    public void start() {
        AdStats.logStep("start");

        final InitParam initParam = AdConfig.getInstance().initParam;
        // A missing InitParam counts as enabled; otherwise the third-party init flag decides
        // whether modules are initialized or only disabled.
        final boolean enabledComponentInit = initParam == null || initParam.getThirdPartyInitEnabled();

        List<AdnModule> modules = new ArrayList<>();
        for (String componentClassName : adnNames) {
            AdnModule module = ReflectionHelper.createInstance(componentClassName, AdnModule.class);
            // Class names for which createInstance returns null are skipped and register no
            // network.
            if (module != null) {
                modules.add(module);
                if (enabledComponentInit) {
                    module.init(AppContextHolder.application);
                } else {
                    module.setEnabled(false);
                }
            }
        }

        AdnProxyFactory factory = new AdnProxyFactory(modules);

        // An existing controller instance is reused, so a second start keeps the factory that was
        // built the first time.
        if (CommonActivityImpl.instance == null) {
            CommonActivityImpl.instance = new CommonActivityImpl(factory);
        }
        adController = CommonActivityImpl.instance;
        adController.sdkState = 1;

        final InitTask initTask = new InitTask(modules, this);
        HandlerDispatcher.post(0, new Runnable() {
            @Override
            public void run() {
                // onInitCompleted fires only after the advertising id, the database and every
                // module's prepareInBackground have run in this task.
                AdvertisingIdHelper.getAdvertisingId(AppContextHolder.application);
                DbInitializer.init();
                if (initTask.adnFactories != null) {
                    for (AdnModule module : initTask.adnFactories) {
                        module.prepareInBackground();
                    }
                }
                initTask.callback.onInitCompleted();
            }
        });

        // Called directly after posting, so queued requests start loading without waiting for the
        // posted work.
        initTask.callback.onInitBaseCompleted();
    }
}
