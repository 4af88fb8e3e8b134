/*
 * Reports whether the device screen is on, using PowerManager.isInteractive on API 20 and later
 * and isScreenOn before that.
 */
package sg.bigo.opensdk.rtm.linkd.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ScreenUtil {
    public static boolean isScreenOn(Context context) {
        AppMethodBeat.i(29136);
        try {
            if (Build.VERSION.SDK_INT < 20) {
                boolean isScreenOn = ((PowerManager) context.getSystemService("power")).isScreenOn();
                AppMethodBeat.o(29136);
                return isScreenOn;
            }
            boolean isInteractive = ((PowerManager) context.getSystemService("power")).isInteractive();
            AppMethodBeat.o(29136);
            return isInteractive;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(29136);
            return false;
        }
    }
}
