/*
 * Lets an activity's content draw under the status bar, and under the navigation bar if asked, and
 * sets the colors of those bars. On API 21+ it sets window colors and system UI flags. On API
 * 19–20 it adds colored overlay views to the decor view, sized from the platform dimens
 * status_bar_height and navigation_bar_height. setTranslucentStatusBar is the public entry point
 * and routes through applyStatusAndNavBar, which picks a path by SDK level. setLightStatusBar
 * toggles only the dark-icon bit. setFitsSystemWindows changes whether the content's children pad
 * themselves away from the bars.
 */
package sg.bigo.cupid.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.permission.PermissionUtil;

public final class StatusBarUtil {

    /**
     * The status bar always gets color 0 (fully transparent). When transparentNavigationBar is
     * false the black color and alpha 255 are passed but not used, because applyStatusAndNavBar
     * reads the navigation color only when translucentNavigation is true.
     */
    @TargetApi(19)
    public static void setTranslucentStatusBar(Activity activity, boolean transparentNavigationBar, boolean lightStatusBar) {
        AppMethodBeat.i(49613);
        if (transparentNavigationBar) {
            applyStatusAndNavBar(activity, 0, 0, true, 0, 0, lightStatusBar);
        } else {
            applyStatusAndNavBar(activity, 0, 0, false, Color.BLACK, 255, lightStatusBar);
        }
        AppMethodBeat.o(49613);
    }

    /**
     * Reads the current visibility first so that only the light-status-bar bit changes and all
     * other system UI bits keep their values.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        AppMethodBeat.i(49614);
        if (activity == null) {
            AppMethodBeat.o(49614);
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The light flag is only applied on API 24+, or on API 23 unless
        // PermissionUtil.isCustomRom() is true. Otherwise this call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M || PermissionUtil.isCustomRom()) {
                AppMethodBeat.o(49614);
                return;
            }
        }
        // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (light) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        } else {
            // -8193 is the bitwise complement of 8192, so the AND clears just that bit; for
            // example 9472 (8192 | 1280) becomes 1280.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
        }
        AppMethodBeat.o(49614);
    }

    /**
     * A color of 0 is kept as fully transparent. Any other color has its own alpha replaced by the
     * clamped alpha argument; for example 0xFF336699 with alpha 128 becomes 0x80336699.
     */
    @TargetApi(19)
    private static void applyStatusAndNavBar(Activity activity, int statusBarColor, int statusBarAlpha, boolean translucentNavigation, int navigationBarColor, int navigationBarAlpha, boolean lightStatusBar) {
        AppMethodBeat.i(49615);
        // On API 21+ the whole visibility value is overwritten with flags, so earlier bits such as
        // the light status bar are dropped unless lightStatusBar sets them again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE
            int flags = 1280;
            if (statusBarColor != 0) {
                statusBarColor = Color.argb(clampAlpha(statusBarAlpha), Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor));
            }
            // This uses the same API 23 and custom-ROM gate as setLightStatusBar. On API 21–22, or
            // on a custom ROM at API 23, the status bar color and light flag are not set, while
            // the layout flags still let content extend under the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && !PermissionUtil.isCustomRom())) {
                window.setStatusBarColor(statusBarColor);
                if (lightStatusBar) {
                    flags |= 8192;
                }
            }
            if (translucentNavigation) {
                // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                flags |= 512;
                if (navigationBarColor != 0) {
                    navigationBarColor = Color.argb(clampAlpha(navigationBarAlpha), Color.red(navigationBarColor), Color.green(navigationBarColor), Color.blue(navigationBarColor));
                }
                // The navigation color is set only from API 23, so on API 21–22 the bar keeps its
                // default color while the layout still extends beneath it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setNavigationBarColor(navigationBarColor);
                }
            }
            decorView.setSystemUiVisibility(flags);
            AppMethodBeat.o(49615);
            return;
        }
        // On API 19–20 the system draws a translucent status bar, and an overlay view tints it. A
        // color of 0 becomes Integer.MIN_VALUE, which as ARGB is 0x80000000, half-transparent
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarView = createStatusBarView(activity, statusBarColor == 0 ? Integer.MIN_VALUE : Color.argb(clampAlpha(statusBarAlpha), Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor)));
            decorView.addView(statusBarView);
            if (translucentNavigation) {
                // The navigation overlay is added only when the display's real size is larger than
                // its usable size.
                if (hasNavigationBar(activity)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    View navigationBarView = createNavigationBarView(activity, navigationBarColor != 0 ? Color.argb(clampAlpha(navigationBarAlpha), Color.red(navigationBarColor), Color.green(navigationBarColor), Color.blue(navigationBarColor)) : Integer.MIN_VALUE);
                    decorView.addView(navigationBarView);
                }
            }
        }
        AppMethodBeat.o(49615);
    }

    /**
     * Builds a full-width view (-1 is MATCH_PARENT) pinned to the top (48 is Gravity.TOP) with the
     * status bar's height. The FrameLayout.LayoutParams match the decor view it is added to.
     */
    private static View createStatusBarView(Context context, int color) {
        AppMethodBeat.i(49616);
        View view = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, getStatusBarHeight(context));
        layoutParams.gravity = 48;
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(color);
        AppMethodBeat.o(49616);
        return view;
    }

    /**
     * Same as the status bar view, but pinned to the bottom (80 is Gravity.BOTTOM) and given the
     * navigation bar's height.
     */
    private static View createNavigationBarView(Context context, int color) {
        AppMethodBeat.i(49617);
        View view = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, getNavigationBarHeight(context));
        layoutParams.gravity = 80;
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(color);
        AppMethodBeat.o(49617);
        return view;
    }

    /**
     * Compares the full display size with the usable area. For example, a real size of 1080x2340
     * against a usable 1080x2214 gives a height difference of 126, so it returns true. Below API
     * 17 realMetrics stays 0, so both differences are negative and it returns false.
     */
    private static boolean hasNavigationBar(Activity activity) {
        AppMethodBeat.i(49618);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealMetrics(realMetrics);
        }
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        boolean hasNavigationBar = realWidth - displayMetrics.widthPixels > 0 || realHeight - displayMetrics.heightPixels > 0;
        AppMethodBeat.o(49618);
        return hasNavigationBar;
    }

    /**
     * Only children already attached are changed, so views added later keep their own settings.
     */
    public static void setFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        AppMethodBeat.i(49619);
        // Only the content view's direct ViewGroup children change, and clip-to-padding follows
        // the same value.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(fitSystemWindows);
                ((ViewGroup) child).setClipToPadding(fitSystemWindows);
            }
        }
        AppMethodBeat.o(49619);
    }

    /**
     * Looks the dimen up by name in the platform package. If the identifier is missing,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        AppMethodBeat.i(49620);
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        AppMethodBeat.o(49620);
        return dimensionPixelSize;
    }

    private static int getNavigationBarHeight(Context context) {
        AppMethodBeat.i(49621);
        Resources resources = context.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        AppMethodBeat.o(49621);
        return dimensionPixelSize;
    }

    /**
     * Limits alpha to 0..255; for example -5 gives 0, 300 gives 255 and 128 stays 128.
     */
    private static int clampAlpha(int alpha) {
        if (alpha < 0) {
            return 0;
        }
        return alpha > 255 ? 255 : alpha;
    }
}
