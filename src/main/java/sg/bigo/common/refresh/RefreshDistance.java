/*
 * Converts the refresh distances from dp to pixels using the density of the view passed at
 * construction. The top and bottom offsets live in static fields, so the setters change them for
 * every instance, including instances already built. isSameSign treats zero as matching either
 * sign.
 */
package sg.bigo.common.refresh;

import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class RefreshDistance {
    static int topOffsetDp = 64;
    static int bottomOffsetDp = 50;
    float density;

    RefreshDistance(View view) {
        AppMethodBeat.i(9432);
        this.density = view.getResources().getDisplayMetrics().density;
        AppMethodBeat.o(9432);
    }

    /**
     * Both distances are 150dp, truncated. That is 450 at density 3.0 and 262 at density 1.75.
     */
    int getStartDistance() {
        return (int) (150f * this.density);
    }

    int getEndDistance() {
        return (int) (150*this.density);
    }

    final int getTopOffsetPx() {
        return (int) (topOffsetDp * this.density);
    }

    final int getBottomOffsetPx() {
        return (int) (bottomOffsetDp * this.density);
    }

    /**
     * Returns the top offset in pixels when enabled and 0 otherwise. The default 64dp at density 2
     * gives 128.
     */
    final int getTopOffsetIfEnabled(boolean enabled) {
        AppMethodBeat.i(9433);
        if (enabled) {
            int offset = getTopOffsetPx();
            AppMethodBeat.o(9433);
            return offset;
        }
        AppMethodBeat.o(9433);
        return 0;
    }

    static void setTopOffsetDp(int topOffsetDp) {
        RefreshDistance.topOffsetDp = topOffsetDp;
    }

    static void setBottomOffsetDp(int bottomOffsetDp) {
        RefreshDistance.bottomOffsetDp = bottomOffsetDp;
    }

    /**
     * Zero matches both signs, so isSameSign(0, 5) and isSameSign(0, -5) are both true. Only
     * strictly opposite signs give false.
     */
    static boolean isSameSign(int a, int b) {
        return (a >= 0 && b >= 0) || (a <= 0 && b <= 0);
    }
}
