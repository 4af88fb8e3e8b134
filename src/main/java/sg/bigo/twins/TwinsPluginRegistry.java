package sg.bigo.twins;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Plugin registry of the shared engine. Plugins see the hidden host activity as their activity, and
 * get the results that Twins forwards.
 */
class TwinsPluginRegistry extends ShimPluginRegistry {
    TwinsPluginRegistry(FlutterEngine engine, Context context, TwinsHostActivity helper) {
        super(engine, context, helper);
    }
}
