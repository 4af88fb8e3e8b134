/*
 * Process-wide holder for the application Context: the first getInstance call creates it and later
 * calls return the same object whatever Context they pass, while getInstanceOrNull returns null
 * until then.
 */
package sg.bigo.sdk.context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static AppContextHolder instance;

    public Context appContext;
    public String name;

    private AppContextHolder(Context context) {
        AppMethodBeat.i(14045);
        if (context != null) {
            // Keeps the application context rather than the one passed in, so an Activity given
            // here isn't retained by the static instance.
            appContext = context.getApplicationContext();
            AppMethodBeat.o(14045);
            return;
        }
        // A null context is rejected only on the first call; after the instance exists, the
        // argument is not looked at.
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Context must not be null!");
        AppMethodBeat.o(14045);
        throw illegalArgumentException;
    }

    public static synchronized AppContextHolder getInstance(Context context) {
        AppContextHolder appContextHolder;
        synchronized (AppContextHolder.class) {
            AppMethodBeat.i(14046);
            if (instance == null) {
                instance = new AppContextHolder(context);
            }
            appContextHolder = instance;
            AppMethodBeat.o(14046);
        }
        return appContextHolder;
    }

    public static synchronized AppContextHolder getInstanceOrNull() {
        AppContextHolder appContextHolder;
        synchronized (AppContextHolder.class) {
            appContextHolder = instance;
        }
        return appContextHolder;
    }
}
