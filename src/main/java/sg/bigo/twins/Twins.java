package sg.bigo.twins;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point and switches of the shared-engine Flutter host.
 */
public final class Twins {

    /**
     * What happens to the shared engine when the last fragment goes: never keeps it, nonRef
     * releases it once no fragment or daemon holds it.
     */
    public enum ReleaseMode { never, nonRef }

    public static ReleaseMode releaseMode = ReleaseMode.never;
    /**
     * GL rendering through CanvasGL instead of drawing the Flutter view on each fragment's canvas.
     */
    public static boolean glRenderEnabled = false;
    /**
     * Keeps the Flutter view as a 1x1 px overlay instead of sizing it to the content.
     */
    public static boolean minimalOverlay = false;

    private Twins() {
    }

    /**
     * Must run on the main thread.
     */
    public static void init(Context context) {
        TwinsFlutterHost.init(context);
    }

    public static boolean isGLRenderEnabled() {
        return glRenderEnabled;
    }

    public static boolean isMinimalOverlay() {
        return minimalOverlay;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwinsFlutterHost.forwardActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwinsFlutterHost.forwardPermissionResult(requestCode, permissions, grantResults);
    }
}
