/*
 * Process-wide static state: the application Context, the activity last resumed, a foreground
 * flag, and debug and strict-mode switches. init stores the Application and registers one
 * lifecycle callback that keeps currentActivity and foreground up to date. Until init runs,
 * currentActivity stays null and foreground stays true. getApplicationContext prefers the
 * Application from init and otherwise uses the Context given to setAppContext, so callers such as
 * BroadcastUtils need one of the two set first.
 */
package sg.bigo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.lifecycle.CommonActivityImpl;

public final class AppContext {
    private static Context applicationContext;
    private static Activity currentActivity;
    private static boolean debugMode;
    private static boolean foreground = true;
    private static boolean strictMode;
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    public static void setStrictMode(boolean mode) {
        strictMode = mode;
    }

    public static void init(Application application) {
        AppMethodBeat.i(9096);
        applicationContext = application;
        application.registerActivityLifecycleCallbacks(new CommonActivityImpl() {
            @Override
            public final void onActivityResumed(Activity activity) {
                AppMethodBeat.i(9092);
                AppContext.currentActivity = activity;
                AppMethodBeat.o(9092);
            }

            @Override
            public final void onActivityCleared() {
                AppMethodBeat.i(9093);
                AppContext.currentActivity = null;
                AppMethodBeat.o(9093);
            }

            @Override
            public final void onEnterBackground() {
                AppMethodBeat.i(9094);
                AppContext.foreground = false;
                AppMethodBeat.o(9094);
            }

            @Override
            public final void onEnterForeground() {
                AppMethodBeat.i(9095);
                AppContext.foreground = true;
                AppMethodBeat.o(9095);
            }
        });
        AppMethodBeat.o(9096);
    }

    /**
     * Works only after init has stored an Application. Otherwise the callback is dropped silently,
     * or an IllegalStateException is thrown when strict mode is on.
     */
    public static final void registerLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        AppMethodBeat.i(9097);
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(callback);
            AppMethodBeat.o(9097);
            return;
        }
        if (strictMode) {
            IllegalStateException illegalStateException = new IllegalStateException("Application Context is null!!!");
            AppMethodBeat.o(9097);
            throw illegalStateException;
        }
        AppMethodBeat.o(9097);
    }

    public static final Activity getCurrentActivity() {
        return currentActivity;
    }

    public static final boolean isForeground() {
        return foreground;
    }

    public static final Context getApplicationContext() {
        // The Context from init takes priority; appContext is used only while init has not run,
        // and the result is null if neither was set.
        return applicationContext == null ? appContext : applicationContext;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static final boolean isStrictMode() {
        return strictMode;
    }

    /**
     * The cast is unchecked: T is whatever the caller assigns the result to, so a mismatched type
     * fails with ClassCastException at the call site.
     */
    public static <T> T getSystemService(String name) {
        AppMethodBeat.i(9098);
        Object service = getApplicationContext().getSystemService(name);
        AppMethodBeat.o(9098);
        return (T) service;
    }
}
