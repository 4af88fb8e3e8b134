// Stand-in for FlutterBoost (com.idlefish.flutterboost, not served by any registry): one shared engine whose
// pages are native containers; pages open and close through the "flutter_boost" channel.
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import com.idlefish.flutterboost.interfaces.IContainerManager;
import com.idlefish.flutterboost.interfaces.IContainerRecord;

import io.flutter.plugin.common.PluginRegistry;

/** What the app tells FlutterBoost: its application, debug switch, native routing and engine start time. */
public abstract class Platform {
    public static final int IMMEDIATELY = 0;
    public static final int FLUTTER_ACTIVITY_CREATED = 1;
    public static final int ANY_ACTIVITY_CREATED = 2;

    public abstract Application getApplication();

    public abstract boolean isDebug();

    /** Opens a native page for a url that Dart asked for. */
    public abstract void openContainer(Context context, String url, Map<String, Object> urlParams);

    public abstract int whenEngineStart();

    public void closeContainer(IContainerRecord record, Map<String, Object> result, Map<String, Object> exts) {
        if (record != null) {
            record.finishContainer(result);
        }
    }

    public IContainerManager containerManager() {
        return FlutterBoost.instance();
    }

    /** Registers the app's generated plugins, looked up by name as Flutter's tooling writes them. */
    public void registerPlugins(PluginRegistry registry) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", PluginRegistry.class).invoke(null, registry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
