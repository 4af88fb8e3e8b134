/*
 * Converts a dp value to pixels using the system display density.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import android.content.res.Resources;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class DensityUtils {
    private static float cachedDensity = -1.0f;

    public static int dpToPx(int dp) {
        AppMethodBeat.i(46659);
        // The product is truncated toward zero, so 3 dp at density 1.5 gives 4.5 and returns 4.
        int px = (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
        AppMethodBeat.o(46659);
        return px;
    }
}
