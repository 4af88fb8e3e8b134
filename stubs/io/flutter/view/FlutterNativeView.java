// Stand-in for Flutter's engine (not served by any registry). No Dart VM runs, so no observatory listens.
package io.flutter.view;

public final class FlutterNativeView {
    private FlutterNativeView() {
    }

    public static String getObservatoryUri() {
        return null;
    }
}
