package sg.bigo.common;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the resumed activity, as {@link AppContext} holds them.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static Context getContext() {
        return AppContext.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return AppContext.getCurrentActivity();
    }
}
