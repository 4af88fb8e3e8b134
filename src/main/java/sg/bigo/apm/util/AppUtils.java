/*
 * Process-wide static helpers for the APM library. init stores the Application and registers a
 * lifecycle adapter that keeps the foreground flag, the resumed activity and the created activity
 * class names current. Preference helpers use one store named by prefsName: platform
 * SharedPreferences below Lollipop, MMKV from Lollipop on. They copy a key over on first read when
 * it exists only in the default SharedPreferences. Most helpers resolve the Application through
 * getApp.
 */
package sg.bigo.apm.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.RestrictTo;

import com.tencent.mmkv.MMKVSharedPreferences;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.apm.ApmCore;
import sg.bigo.common.AppContext;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AppUtils {
    /**
     * Set by init; when it is null, getApp falls back to AppContext.
     */
    private static Application application;
    /**
     * Starts true and changes only through the callbacks init registers, so it reads true until an
     * activity starts after init.
     */
    private static boolean inBackground = true;
    private static String prefsName = "perf_boot";
    private static String versionCodeKey = "current_vercode";

    private static Activity currentActivity;
    /**
     * Class names of created, not yet destroyed activities, without duplicates; getActivityNames
     * hands out this live list.
     */
    private static ArrayList<String> activityNames = new ArrayList<>();
    /**
     * Run in list order by the handler installCrashHandler sets, before the previously installed
     * default handler.
     */
    private static final List<UncaughtExceptionHandler> uncaughtHandlers = new ArrayList<>();


    /**
     * Returns the simple class name of the last resumed activity. It returns an empty string when
     * none has been resumed or after onAllDestroyed has cleared it.
     */
    public static String getCurrentActivityName() {
        Activity current = currentActivity;
        if (current == null) return "";

        return current.getClass().getSimpleName();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Prefers the Application given to init. Otherwise it uses AppContext's context when its
     * application context is an Application, and throws IllegalStateException when neither is
     * available.
     */
    private static Application getApp() {
        if (application != null) {
            return application;
        }
        Context ctx = AppContext.getApplicationContext();
        if (ctx != null && ctx.getApplicationContext() instanceof Application) {
            return (Application) ctx.getApplicationContext();
        } else {
            throw new IllegalStateException("AppUtils not init");
        }
    }

    public static void init(Application application) {
        AppUtils.application = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override
            protected final void onEnterBackground() {
                inBackground = true;
            }

            @Override
            protected final void onEnterForeground() {
                inBackground = false;
            }

            @Override
            protected final void onCreated(Activity activity) {
                // A second instance of an already listed class adds nothing, and destroying any
                // instance of that class removes the name, so the list tracks classes rather than
                // instances.
                if (!activityNames.contains(activity.getComponentName().getClassName())) {
                    activityNames.add(activity.getComponentName().getClassName());
                }
            }

            @Override
            protected final void onResumed(Activity activity) {
                // Set only on resume and cleared only in onAllDestroyed, so after a pause or stop
                // this still points at the last resumed activity.
                currentActivity = activity;
            }

            @Override
            public final void onDestroyed(Activity activity) {
                if (activityNames.contains(activity.getComponentName().getClassName())) {
                    activityNames.remove(activity.getComponentName().getClassName());
                }
            }

            @Override
            protected final void onAllDestroyed() {
                currentActivity = null;
                //未开启分析时将 KEY_IS_ANALYSE 置为 false
                if (!ApmCore.getInstance().config.isAnalyseEnabled()) {
                    Context ctx = getApp().getApplicationContext();
                    String prefsName = getApp().getApplicationContext().getPackageName();
                    SharedPreferences prefs;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    } else {
                        prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("KEY_IS_ANALYSE", false);
                    editor.apply();
                }
            }
        });
    }

    public static void installCrashHandler() {
        // When the config disables crash handling nothing is installed. Each call that passes this
        // check wraps whatever default handler is set at that moment, so two calls run the
        // registered handlers twice per crash.
        if (!ApmCore.getInstance().config.isCrashHandlerEnabled()) {
            return;
        }
        // Captured before being replaced, so the new handler can pass the crash on after the
        // registered handlers run.
        final UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
            @Override
            public final void uncaughtException(Thread thread, Throwable throwable) {
                Iterator iterator = uncaughtHandlers.iterator();
                while (iterator.hasNext()) {
                    UncaughtExceptionHandler handler = (UncaughtExceptionHandler) iterator.next();
                    handler.uncaughtException(thread, throwable);
                }
                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    public static void saveVersionCode(int versionCode) {
        Context context = getApp().getApplicationContext();
        SharedPreferences prefs;
        // API levels below 21 use the platform file named prefsName, and 21 and up use the MMKV
        // store with the same id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
        }

        prefs.edit().putInt(versionCodeKey, versionCode).apply();
    }


    /**
     * Looks in prefsName's store first. If the key is missing there but present in the default
     * SharedPreferences, it copies the value over with saveVersionCode and returns it, so the next
     * read hits the store. It returns 0 when neither has the key, which cannot be told apart from
     * a stored 0; hasVersionCode makes that distinction.
     */
    public static int getVersionCode() {
        Context context = getApp().getApplicationContext();
        SharedPreferences prefs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
        }
        if (prefs.contains(versionCodeKey)) {
            Context ctx = getApp().getApplicationContext();
            SharedPreferences sp;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            } else {
                sp = MMKVSharedPreferences.mmkvWithID(prefsName);
            }
            return sp.getInt(versionCodeKey, 0);
        }
        if (PreferenceManager.getDefaultSharedPreferences(application).contains(versionCodeKey)) {
            int vc = PreferenceManager.getDefaultSharedPreferences(application).getInt(versionCodeKey, 0);
            saveVersionCode(vc);
            return vc;
        }
        return 0;
    }

    public static boolean hasVersionCode() {
        Context context = getApp().getApplicationContext();
        SharedPreferences prefs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
        }
        // True if either store has the key; unlike getVersionCode, this does not copy the value
        // over.
        return prefs.contains(versionCodeKey) || PreferenceManager.getDefaultSharedPreferences(application).contains(versionCodeKey);
    }

    public static ArrayList<String> getActivityNames() {
        return activityNames;
    }

    /**
     * Same lookup and one-time copy as getVersionCode, for any boolean key. A key found only in
     * default preferences as true is written to the store with putBooleanPref and returned. A key
     * in neither store returns defValue and writes nothing.
     */
    public static final boolean getBooleanPref(String key, boolean defValue) {
        Context ctx = getApp().getApplicationContext();
        SharedPreferences prefs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
        }
        if (prefs.contains(key)) {
            Context appContext = getApp().getApplicationContext();
            SharedPreferences sp;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

            } else {
                sp = MMKVSharedPreferences.mmkvWithID(prefsName);
            }
            return sp.getBoolean(key, defValue);
        }
        if (PreferenceManager.getDefaultSharedPreferences(application).contains(key)) {
            boolean value = PreferenceManager.getDefaultSharedPreferences(application).getBoolean(key, defValue);
            putBooleanPref(key, value);
            return value;
        }
        return defValue;
    }

    public static final void putBooleanPref(String key, boolean value) {
        Context ctx = getApp().getApplicationContext();
        SharedPreferences prefs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        } else {
            prefs = MMKVSharedPreferences.mmkvWithID(prefsName);
        }

        prefs.edit().putBoolean(key, value).apply();
    }


    /**
     * Registers on the Application resolved by getApp, so this also works before init when
     * AppContext holds the Application.
     */
    public static final void registerLifecycle(Application.ActivityLifecycleCallbacks callback) {
        getApp().registerActivityLifecycleCallbacks(callback);
    }


    public static final void unregisterLifecycle(Application.ActivityLifecycleCallbacks callback) {
        getApp().unregisterActivityLifecycleCallbacks(callback);
    }


    public static final boolean isInBackground() {
        return inBackground;
    }


    public static final Context getContext() {
        return getApp().getApplicationContext();
    }


    /**
     * Unchecked cast to whatever T the caller expects, so a mismatched type fails with
     * ClassCastException at the call site. ProcessUtils, for example, asks for "activity" and
     * assigns the result to an ActivityManager.
     */
    public static <T> T getSystemService(String str) {
        return (T) getApp().getApplicationContext().getSystemService(str);
    }
}
