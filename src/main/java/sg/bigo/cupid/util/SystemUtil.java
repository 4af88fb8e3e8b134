/*
 * Small device helpers: launching the package installer for an APK file, converting dp to pixels,
 * copying text to the clipboard and reading the display density, which is cached after the first
 * read.
 */
package sg.bigo.cupid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import sg.bigo.common.ScreenUtils;
import sg.bigo.file.FileUtils;

public final class SystemUtil {
    /**
     * -1 marks a density not yet read; real densities are positive, so the first lookup ends the
     * caching check.
     */
    private static float cachedDensity = -1.0f;

    public static void installApk(Context context, String path) {
        AppMethodBeat.i(49598);
        Intent intent = new Intent();
        // NEW_TASK lets the install screen start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        FileUtils.setIntentData(context, intent, "application/vnd.android.package-archive", new File(path), true);
        context.startActivity(intent);
        AppMethodBeat.o(49598);
    }

    @Deprecated
    public static int convertToPixels(int i) {
        AppMethodBeat.i(49599);
        i = ScreenUtils.dpToPx(i);
        AppMethodBeat.o(49599);
        return i;
    }

    @SuppressLint({"NewApi"})
    public static boolean copyToClipboard(Context context, String text) {
        AppMethodBeat.i(49600);
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Below API 11 the service is the older text-only clipboard manager; otherwise the
            // newer class is used. Any failure, including a null context, returns false.
            if (sdkInt < 11) {
                ((ClipboardManager) systemService).setText(text);
            } else {
                ((android.content.ClipboardManager) systemService).setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(49600);
            return false;
        }
        AppMethodBeat.o(49600);
        return true;
    }

    public static float getDensity(Context context) {
        AppMethodBeat.i(49601);
        // The first context's density is kept for the life of the process, so later calls ignore
        // their context.
        if (cachedDensity < 0.0f) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            cachedDensity = displayMetrics.density;
        }
        float density = cachedDensity;
        AppMethodBeat.o(49601);
        return density;
    }
}
