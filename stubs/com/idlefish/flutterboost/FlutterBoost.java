// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.idlefish.flutterboost.interfaces.IContainerManager;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

/**
 * Keeps one lazily started Flutter engine with a "flutter_boost" method channel, started either at
 * init or on the first activity created, depending on platform.whenEngineStart(). Dart's
 * "openPage" and "closePage" calls go to the Platform, the latter finding its container by
 * uniqueId. Container events update the uniqueId-keyed record map and the top record, then are
 * forwarded to Dart. engine() runs before each forward because the channel only exists once the
 * engine has started.
 */
public final class FlutterBoost implements IContainerManager {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;
    private MethodChannel channel;
    private final Map<String, IContainerRecord> records = new LinkedHashMap<>();
    private IContainerRecord top;
    /** The activity whose creation started the engine: the plugins' registrar hands it out. */
    private Activity startActivity;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
        if (platform.whenEngineStart() == Platform.IMMEDIATELY) {
            engine();
        } else if (platform.whenEngineStart() == Platform.ANY_ACTIVITY_CREATED) {
            platform.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    if (engine == null) {
                        startActivity = activity;
                    }
                    engine();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public Platform platform() {
        return platform;
    }

    /** The shared engine, started (and the plugins registered) on first use. */
    public FlutterEngine engine() {
        if (engine == null) {
            Application app = platform.getApplication();
            FlutterMain.startInitialization(app);
            FlutterMain.ensureInitializationComplete(app, null);
            engine = new FlutterEngine(app);
            engine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), "main"));
            channel = new MethodChannel(engine.getDartExecutor(), "flutter_boost");
            channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    onDartCall(call, result);
                }
            });
            platform.registerPlugins(new ShimPluginRegistry(engine, app, startActivity));
        }
        return engine;
    }

    /** Dart asks to open a native page ("openPage") or to close a container ("closePage"). */
    @SuppressWarnings("unchecked")
    private void onDartCall(MethodCall call, MethodChannel.Result result) {
        if ("openPage".equals(call.method)) {
            Map<String, Object> params = call.argument("urlParams");
            platform.openContainer(platform.getApplication(), (String) call.argument("url"),
                    params != null ? params : new HashMap<String, Object>());
            result.success(true);
        } else if ("closePage".equals(call.method)) {
            IContainerRecord record = records.get((String) call.argument("uniqueId"));
            platform.closeContainer(record, (Map<String, Object>) call.argument("result"), (Map<String, Object>) call.argument("exts"));
            result.success(record != null);
        } else {
            result.notImplemented();
        }
    }

    /** A container tells Dart what it shows: "didInitPageContainer", "didShowPageContainer" or "willDeallocPageContainer". */
    public void onContainerEvent(String event, IContainerRecord record, String url, Map params) {
        if ("willDeallocPageContainer".equals(event)) {
            records.remove(record.uniqueId());
            if (top == record) {
                top = null;
            }
        } else {
            records.put(record.uniqueId(), record);
            if ("didShowPageContainer".equals(event)) {
                top = record;
            }
        }
        Map<String, Object> args = new HashMap<>();
        args.put("pageName", url);
        args.put("params", params);
        args.put("uniqueId", record.uniqueId());
        engine();
        channel.invokeMethod(event, args);
    }

    @Override
    public IContainerRecord getCurrentTopRecord() {
        return top;
    }
}
