/*
 * Converts between dp and pixels and reports screen size and status-bar height. getScreenWidth and
 * getScreenHeight read the application's display metrics, while getRealScreenWidth and
 * getRealScreenHeight on API 17 and later ask the default Display for its real size and keep one
 * Point per orientation class in screenSizeCache. That cache is shared by both methods, so
 * whichever runs first fills the slot for the other. Below API 17, or when no WindowManager is
 * available, they fall back to the display metrics of the given context or of the application.
 * getStatusBarHeight tries the window's visible frame first, then two resource lookups.
 */
package sg.bigo.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ScreenUtils {
    // Real screen size, index 0 for portrait and 1 for other orientations
    private static volatile Point[] screenSizeCache = new Point[2];
    private static float cachedDensity = -1.0f;

    public static int dpToPx(float dp) {
        AppMethodBeat.i(9132);
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10dp at density 2.75 is
        // 27.5 + 0.5 = 28px.
        int px = (int) ((dp * AppContext.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
        AppMethodBeat.o(9132);
        return px;
    }

    public static int pxToDp(float px) {
        AppMethodBeat.i(9133);
        // Same rounding in the other direction, e.g. 100px at density 2.75 is 36.36 + 0.5,
        // truncated to 36dp.
        int dp = (int) ((px / AppContext.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
        AppMethodBeat.o(9133);
        return dp;
    }

    public static int getScreenHeight() {
        AppMethodBeat.i(9134);
        int heightPixels = AppContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        AppMethodBeat.o(9134);
        return heightPixels;
    }

    public static int getScreenWidth() {
        AppMethodBeat.i(9135);
        int widthPixels = AppContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        AppMethodBeat.o(9135);
        return widthPixels;
    }

    /**
     * A null context falls back to the application context's metrics through getScreenHeight.
     */
    private static int getScreenHeightOrDefault(Context context) {
        AppMethodBeat.i(9136);
        if (context != null) {
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            AppMethodBeat.o(9136);
            return heightPixels;
        }
        int screenHeight = getScreenHeight();
        AppMethodBeat.o(9136);
        return screenHeight;
    }

    private static int getScreenWidthOrDefault(Context context) {
        AppMethodBeat.i(9137);
        if (context != null) {
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            AppMethodBeat.o(9137);
            return widthPixels;
        }
        int screenWidth = getScreenWidth();
        AppMethodBeat.o(9137);
        return screenWidth;
    }

    public static int getRealScreenWidth(Context context) {
        AppMethodBeat.i(9138);
        // Display.getRealSize needs API 17, so older releases return the display-metrics width
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int screenWidthOrDefault = getScreenWidthOrDefault(context);
            AppMethodBeat.o(9138);
            return screenWidthOrDefault;
        }
        int orientation = context != null ? context.getResources().getConfiguration().orientation : AppContext.getApplicationContext().getResources().getConfiguration().orientation;
        int index = 1;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT and uses slot 0; landscape and
        // undefined share slot 1.
        if (orientation == 1) {
            index = 0;
        }
        // Once filled, the slot is reused by every later call in that orientation class, from both
        // the width and the height method.
        if (screenSizeCache[index] == null) {
            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            // Nothing is cached on this path, so the next call tries the WindowManager again.
            if (windowManager == null) {
                int screenWidthOrDefault2 = getScreenWidthOrDefault(context);
                AppMethodBeat.o(9138);
                return screenWidthOrDefault2;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize reports the full display without subtracting system decorations.
            defaultDisplay.getRealSize(point);
            screenSizeCache[index] = point;
        }
        int width = screenSizeCache[index].x;
        AppMethodBeat.o(9138);
        return width;
    }

    public static int getRealScreenHeight(Context context) {
        AppMethodBeat.i(9139);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int screenHeightOrDefault = getScreenHeightOrDefault(context);
            AppMethodBeat.o(9139);
            return screenHeightOrDefault;
        }
        int orientation = context != null ? context.getResources().getConfiguration().orientation : AppContext.getApplicationContext().getResources().getConfiguration().orientation;
        int index = 1;
        if (orientation == 1) {
            index = 0;
        }
        // Shares the slot with getRealScreenWidth, so a Point cached there supplies the height
        // here.
        if (screenSizeCache[index] == null) {
            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (windowManager == null) {
                int screenHeightOrDefault2 = getScreenHeightOrDefault(context);
                AppMethodBeat.o(9139);
                return screenHeightOrDefault2;
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            screenSizeCache[index] = point;
        }
        int height = screenSizeCache[index].y;
        AppMethodBeat.o(9139);
        return height;
    }

    /**
     * For example, at a system density of 2.0 an input of 1.5 returns 3.0.
     */
    public static float dpToPxFloat(float f) {
        AppMethodBeat.i(9140);
        // This reads system resources and returns an unrounded float, unlike dpToPx.
        f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, Resources.getSystem().getDisplayMetrics());
        AppMethodBeat.o(9140);
        return f;
    }

    public static int getStatusBarHeight(Activity activity) {
        AppMethodBeat.i(9141);
        int windowStatusBarHeight = getWindowStatusBarHeight(activity.getWindow());
        AppMethodBeat.o(9141);
        return windowStatusBarHeight;
    }

    private static int getWindowStatusBarHeight(Window window) {
        AppMethodBeat.i(9142);
        Rect rect = new Rect();
        // The visible frame's top edge equals the space taken by the status bar above the window;
        // it is 0 when nothing is reserved at the top.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        if (top == 0) {
            // Fall back to the internal status bar dimension resource
            try {
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                // Reflection reads the status_bar_height resource id from the framework's internal
                // R.dimen class; each caught failure is printed and leaves top at 0.
                Object instance = cls.newInstance();
                int resId = Integer.parseInt(cls.getField("status_bar_height").get(instance).toString());
                top = AppContext.getApplicationContext().getResources().getDimensionPixelSize(resId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InstantiationException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (IllegalArgumentException e5) {
                e5.printStackTrace();
            } catch (SecurityException e6) {
                e6.printStackTrace();
            } catch (NoSuchFieldException e7) {
                e7.printStackTrace();
            }
        }
        if (top == 0) {
            // Last fallback: looks up the dimen by name in the "android" package; an id of 0 means
            // not found, so top stays 0.
            int identifier = AppContext.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                top = AppContext.getApplicationContext().getResources().getDimensionPixelSize(identifier);
            }
        }
        AppMethodBeat.o(9142);
        // Returns 0 when all three sources fail.
        return top;
    }
}
