// Stand-in for Flutter's engine bindings (not served by any registry): the switches and hooks the app sets.
package io.flutter.embedding.engine;

import java.util.HashMap;

public final class FlutterJNI {
    public static boolean ignoreAllJNIException;
    public static FlutterJNIExceptionCallback jniExceptionCallback;
    private static String extraAssetsDir;

    private FlutterJNI() {
    }

    public static void configureExtraAssetsDir(String dir) {
        extraAssetsDir = dir;
    }

    public static String getExtraAssetsDir() {
        return extraAssetsDir;
    }

    public interface FlutterJNIExceptionCallback {
        void onHandleException(String name, Throwable exception, HashMap info);

        void onTrace(String eventId, HashMap params);
    }
}
