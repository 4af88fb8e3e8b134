package sg.bigo.cupid.featurelikeelite.utils;

import android.os.Build;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SystemUiHelper {
    /**
     * Sets the flags, then asks for insets to be recomputed so the layout follows the new bars.
     */
    public static void applySystemUiVisibility(View v, int flags) {
        AppMethodBeat.i(46647);
        v.setSystemUiVisibility(flags);
        // Insets are requested on API 20 and up, and fitSystemWindows on 16 to 19. Below 16 only
        // the flags are set.
        if (Build.VERSION.SDK_INT >= 20) {
            v.requestApplyInsets();
            AppMethodBeat.o(46647);
        } else if (Build.VERSION.SDK_INT >= 16) {
            v.requestFitSystemWindows();
            AppMethodBeat.o(46647);
        } else {
            AppMethodBeat.o(46647);
        }
    }
}
