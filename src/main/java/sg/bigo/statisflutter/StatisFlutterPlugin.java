package sg.bigo.statisflutter;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the statistics handler on the "statisflutter" channel.
 */
public final class StatisFlutterPlugin {

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "statisflutter").setMethodCallHandler(new StatisMethodCallHandler());
    }
}
