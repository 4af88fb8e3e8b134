package sg.bigo.cupid.featurelikeelite.utils;

import android.content.Context;
import android.os.Build;

/**
 * Whether the detail screens lay their content under a transparent status bar (immersive): the
 * platform draws the bar over the content from API 19 on.
 */
public final class ImmersiveUtils {
    private ImmersiveUtils() {
    }

    public static boolean isImmersive(Context context) {
        return context != null && Build.VERSION.SDK_INT >= 19;
    }
}
