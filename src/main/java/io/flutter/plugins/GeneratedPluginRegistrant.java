package io.flutter.plugins;

import com.example.flutter_libapm.FlutterLibapmPlugin;

import io.flutter.plugin.common.PluginRegistry;

import sg.bigo.flutter.flutter_bsconnection.FlutterBsconnectionPlugin;
import sg.bigo.kyiv.KyivPlugin;
import sg.bigo.statisflutter.StatisFlutterPlugin;
import sg.bigo.twins.TwinsPlugin;

/**
 * The app's Flutter plugins, registered on an engine's registry. Flutter's tooling writes this
 * class for each app from the plugins it uses; the engine hosts look it up by name.
 */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry) {
        KyivPlugin.registerWith(registry.registrarFor("sg.bigo.kyiv.KyivPlugin"));
        TwinsPlugin.registerWith(registry.registrarFor("sg.bigo.twins.TwinsPlugin"));
        FlutterBsconnectionPlugin.registerWith(registry.registrarFor("sg.bigo.flutter.flutter_bsconnection.FlutterBsconnectionPlugin"));
        StatisFlutterPlugin.registerWith(registry.registrarFor("sg.bigo.statisflutter.StatisFlutterPlugin"));
        FlutterLibapmPlugin.registerWith(registry.registrarFor("com.example.flutter_libapm.FlutterLibapmPlugin"));
    }
}
