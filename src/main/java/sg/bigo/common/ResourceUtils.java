/*
 * Reads strings, colors, dimensions and drawables from the application context's resources, so
 * callers need no Context of their own.
 */
package sg.bigo.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ResourceUtils {
    public static final Resources getResources() {
        AppMethodBeat.i(9186);
        Resources resources = AppContext.getApplicationContext().getResources();
        AppMethodBeat.o(9186);
        return resources;
    }

    public static final String getString(int resId) {
        AppMethodBeat.i(9187);
        String string = AppContext.getApplicationContext().getString(resId);
        AppMethodBeat.o(9187);
        return string;
    }

    /**
     * Uses the theme-less Resources.getColor and returns a packed ARGB int.
     */
    public static int getColor(int id) {
        AppMethodBeat.i(9188);
        int rgb = AppContext.getApplicationContext().getResources().getColor(id);
        AppMethodBeat.o(9188);
        return rgb;
    }

    /**
     * The value is in pixels for the current display metrics and is not rounded.
     */
    public static float getDimension(int id) {
        AppMethodBeat.i(9189);
        float dimension = AppContext.getApplicationContext().getResources().getDimension(id);
        AppMethodBeat.o(9189);
        return dimension;
    }

    public static Drawable getDrawable(int id) {
        AppMethodBeat.i(9190);
        Drawable drawable = AppContext.getApplicationContext().getResources().getDrawable(id);
        AppMethodBeat.o(9190);
        return drawable;
    }

    /**
     * Fills the string resource's format specifiers from formatArgs.
     */
    public static String formatString(int resId, Object... formatArgs) {
        AppMethodBeat.i(9191);
        String string = AppContext.getApplicationContext().getResources().getString(resId, formatArgs);
        AppMethodBeat.o(9191);
        return string;
    }

    /**
     * A call with only a resource id resolves to the fixed-arity getString above, since Java
     * prefers it over varargs; this overload is chosen only when format arguments are given.
     */
    public static String getString(int resId, Object... formatArgs) {
        return formatString(resId, formatArgs);
    }
}
