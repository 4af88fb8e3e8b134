/*
 * Starts a service through AppContext's application Context, logging and swallowing any exception
 * so that callers never see it.
 */
package sg.bigo.common;

import android.content.Intent;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ComponentUtils {
    public static void startServiceQuietly(Intent service) {
        AppMethodBeat.i(9114);
        try {
            AppContext.getApplicationContext().startService(service);
        } catch (Exception e) {
            Log.e("ComponentUtils", "startServiceQuietly failed", e);
        }
        AppMethodBeat.o(9114);
    }
}
