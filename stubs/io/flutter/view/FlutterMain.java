// Stand-in for Flutter's engine loader (not served by any registry). No native library is loaded; asset
// paths follow Flutter's "flutter_assets/" layout inside the app's assets.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private static boolean initialized;
    private static FlutterMainAdapterCallback adapterCallback;
    private static ResourceExtractorCallback resourceCallback;

    private FlutterMain() {
    }

    public static void startInitialization(Context context) {
        if (adapterCallback != null) {
            adapterCallback.log("FlutterMain", "startInitialization");
        }
        initialized = true;
    }

    public static void ensureInitializationComplete(Context context, String[] args) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String findAppBundlePath() {
        return "flutter_assets";
    }

    public static String findAppBundlePath(Context context) {
        return findAppBundlePath();
    }

    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }

    public static void registerAdapterCallback(FlutterMainAdapterCallback callback) {
        adapterCallback = callback;
    }

    public static void registerResourceCallback(ResourceExtractorCallback callback) {
        resourceCallback = callback;
    }

    /** Asks the registered resource callback to prepare the engine's data dir again. */
    public static boolean tryReload(Context context) {
        return resourceCallback != null
                && resourceCallback.prepareDataDir(context.getDir("flutter", Context.MODE_PRIVATE).getAbsolutePath());
    }

    public interface FlutterMainAdapterCallback {
        void log(String tag, String message);

        boolean handleLoadLibrary();
    }
}
