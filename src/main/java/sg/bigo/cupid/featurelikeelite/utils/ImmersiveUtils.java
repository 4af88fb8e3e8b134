package sg.bigo.cupid.featurelikeelite.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the detail screens lay their content under a transparent status bar (immersive): the
 * platform draws the bar over the content from API 19 on.
 */
public final class ImmersiveUtils {
    private ImmersiveUtils() {
    }

    public static boolean isImmersive(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Whether the screen has a cutout (a notch) that the status bar area holds. */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
