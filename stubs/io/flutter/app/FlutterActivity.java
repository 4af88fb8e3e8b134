// Stand-in for Flutter's v1 embedding (not served by any registry): an activity that runs an engine in a
// FlutterView and registers plugins against it.
package io.flutter.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformPlugin;
import io.flutter.view.FlutterMain;

/**
 * Unlike Flutter's FlutterActivity, this stub has no onDestroy, so the engine is never destroyed
 * or the view detached, and it does not pass permission results on to the plugins' listeners.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterEngine engine;
    private ShimPluginRegistry registry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterMain.ensureInitializationComplete(this, null);
        engine = new FlutterEngine(this);
        engine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), "main"));
        registry = new ShimPluginRegistry(engine, this, this);
        new PlatformPlugin(this, engine.getPlatformChannel());
        FlutterView view = new FlutterView(this, FlutterView.RenderMode.surface, FlutterView.TransparencyMode.opaque);
        view.attachToFlutterEngine(engine);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        engine.getLifecycleChannel().appIsResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        engine.getLifecycleChannel().appIsPaused();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        registry.onActivityResult(requestCode, resultCode, data);
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return registry.registrarFor(pluginKey);
    }
}
