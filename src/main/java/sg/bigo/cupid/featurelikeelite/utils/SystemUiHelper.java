/*
 * Sets system UI visibility flags on a view and asks for insets to be recomputed in the way the
 * API level allows. FlagRestorer listens for visibility changes and, when the system drops
 * fullscreen or hidden navigation that it was told to keep, sends the view's flags back through
 * applySystemUiVisibility.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import android.os.Build;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class SystemUiHelper {
    public static void applySystemUiVisibility(View v, int flags) {
        AppMethodBeat.i(46647);
        v.setSystemUiVisibility(flags);
        // API 20+ uses requestApplyInsets, API 16–19 uses requestFitSystemWindows, and older
        // versions only set the flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            v.requestApplyInsets();
            AppMethodBeat.o(46647);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.requestFitSystemWindows();
            AppMethodBeat.o(46647);
        } else {
            AppMethodBeat.o(46647);
        }
    }

    /** Re-applies the fullscreen / hide-navigation flags when the system clears them. */
    public static final class FlagRestorer implements View.OnSystemUiVisibilityChangeListener {
        final View view;
        final boolean fullscreen;
        final boolean hideNavigation;

        /**
         * The listener must be registered on the same view it was given, because it reads and
         * writes that view's flags.
         */
        public FlagRestorer(View view, boolean fullscreen, boolean hideNavigation) {
            this.view = view;
            this.fullscreen = fullscreen;
            this.hideNavigation = hideNavigation;
        }

        // Re-applies the fullscreen / hide-navigation flags when the system clears them.
        @Override
        public final void onSystemUiVisibilityChange(int flags) {
            boolean changed;
            AppMethodBeat.i(46646);
            // The view's current flags are the base, so other bits already set on it are kept.
            int visibility = this.view.getSystemUiVisibility();
            // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN and bit 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // with both options on and flags 0, the result gains 6.
            if (this.fullscreen && (flags & 4) == 0) {
                visibility |= 4;
                changed = true;
            } else {
                changed = false;
            }
            if (this.hideNavigation && (flags & 2) == 0) {
                visibility |= 2;
                changed = true;
            }
            // When nothing was cleared, nothing is set again, which prevents a loop of flag
            // changes feeding back into this listener.
            if (changed) {
                SystemUiHelper.applySystemUiVisibility(this.view, visibility);
            }
            AppMethodBeat.o(46646);
        }
    }
}
