// Stand-in for Flutter's engine (not served by any registry): v1 registrars over an engine's messenger, with
// the activity-result and permission-result listeners that plugins add.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;
    private final Context context;
    private final Activity activity;
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

    public ShimPluginRegistry(FlutterEngine engine, Context context, Activity activity) {
        this.engine = engine;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Unlike Flutter's ShimPluginRegistry, which throws when a plugin key is already in use, this
     * stub accepts any key again. Each call returns a new registrar that adds to the same shared
     * listener lists.
     */
    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public Context context() {
                return context;
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                activityResultListeners.add(listener);
                return this;
            }

            @Override
            public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                permissionListeners.add(listener);
                return this;
            }
        };
    }

    /** Offers the result to each listener until one takes it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (RequestPermissionsResultListener listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return true;
            }
        }
        return false;
    }
}
