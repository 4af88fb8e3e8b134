/*
 * Shows string-resource messages through one shared Toast built on the application context,
 * reusing it for later messages. A different message updates the toast's text and shows it at
 * once. The same message as the last recorded one is shown again only when more than one
 * millisecond has passed since the previous show.
 */
package sg.bigo.cupid.util;

import android.content.Context;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.toast.ToastCompat;

public final class ToastUtil {
    protected static Toast toast = null;
    private static long lastShownTime = 0;

    public static void showToast(Context context, int resId) {
        AppMethodBeat.i(49606);
        // A null context shows nothing and leaves the shared state untouched.
        if (!(context == null || context.getString(resId) == null)) {
            String string = context.getString(resId);
            if (toast == null) {
                toast = ToastCompat.makeText(AppContext.getApplicationContext(), string, 1);
                toast.show();
                lastShownTime = System.currentTimeMillis();
            } else {
                currentTime = System.currentTimeMillis();
                if (string.equals(lastMessage)) {
                    if (currentTime - lastShownTime > 1) {
                        toast.show();
                    }
                } else {
                    lastMessage = string;
                    toast.setText(string);
                    toast.show();
                }
            }
            lastShownTime = currentTime;
        }
        AppMethodBeat.o(49606);
    }

    private static String lastMessage = null;
    private static long currentTime = 0;
}
