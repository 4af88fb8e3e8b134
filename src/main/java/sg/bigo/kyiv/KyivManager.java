/*
 * Static entry point that opens Flutter pages in container activities or in-window dialogs, using
 * either the FlutterBoost or the Twins engine chosen in init. Each open draws a new numeric
 * identifier, tells the debug bridge, and passes the identifier to Dart through intent extras or
 * dialog arguments. An OpenGate can block opening, and for activities a minimum interval can too.
 * Method calls queued in pendingCalls are replayed over KyivPlugin's channel once Dart reports
 * that the app ran, so registerWith must have set that channel first.
 */
package sg.bigo.kyiv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.twins.Twins;
import sg.bigo.twins.TwinsDialog;
import sg.bigo.twins.TwinsFlutterHost;

public class KyivManager {

    public static Context appContext = null;

    public static Activity currentActivity;

    public static OpenGate openGate;
    public static MethodChannel.MethodCallHandler methodHandler;
    public static DebugBridge debugBridge;
    public static ExceptionHandler exceptionHandler;

    public static String defaultLocale;

    /**
     * Twins feature
     */
    public static TwinsDialog dialog;
    protected static ArrayList<PendingRoute> pendingCalls;

    public static int defaultMode = 1;

    /**
     * Option bits that select the AppCompat based container activity
     */
    public static int activityFlags = 16;

    public static Set<Activity> activeActivities = new HashSet<>();

    public static Boolean flutterBoost = false;
    public static Boolean showDebugInfo = false;

    public static boolean opened = false;
    /**
     * Epoch milliseconds of the last openActivity call that passed the interval check; 0 lets the
     * first call through.
     */
    private static long lastOpenTime = 0;

    /**
     * Minimum interval between two activity opens, in milliseconds
     */
    public static int minOpenIntervalMs = 1000;

    /**
     * Whether the Flutter app has reported that it is running
     */
    public static boolean flutterRan = false;

    /**
     * Identifiers count up from 1 as decimal strings, so the first open gets "1"; the atomic
     * counter keeps them distinct across threads.
     */
    private static String nextIdentifier() {
        return String.valueOf(identifierCounter.incrementAndGet());
    }

    private static AtomicInteger identifierCounter = new AtomicInteger();

    public static BroadcastHub broadcastHub = BroadcastHub.instance;

    public static void init(Context context, Boolean boost) {
        flutterBoost = boost;

        FlutterMain.startInitialization(context);

        if (flutterBoost) {
            com.idlefish.flutterboost.FlutterBoost.instance().init(KyivInitializer.platform(context));
        } else {
            Twins.init(context);
        }

        // appContext is assigned before the debug check because DebugSwitch.isDebugEnabled reports
        // false while it is null.
        appContext = context;

        if (DebugSwitch.isDebugEnabled()) {
            // Logs the observatory URI every 5 seconds after a first 5 second delay, only while
            // some activity is in activeActivities and the URI is non-empty; nothing here cancels
            // the timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (activeActivities.size() > 0 &&
                            FlutterNativeView.getObservatoryUri() != null &&
                            FlutterNativeView.getObservatoryUri().length() > 0) {
                        Log.i("flutter", "Observatory listening on " + FlutterNativeView.getObservatoryUri());
                    }
                }
            }, 5000, 5000);
        }
    }

    /**
     * If the gate is open, notifies the debug bridge once.
     * Returns false when there is no gate or the gate is closed.
     */
    public static Boolean tryNotifyOpen(String name, String identify) {
        // Once a page has been opened the call still returns true but does not notify again.
        if (openGate == null) {
            return false;
        } else if (!openGate.isOpen()) {
            return false;
        } else if (opened) {

        } else {
            notifyOpen(name, identify);
        }
        return true;
    }

    private static void notifyOpen(String nameOrUri, String identify) {
        if (debugBridge != null) {
			debugBridge.onPageOpened(nameOrUri, identify);
		}

        // opened is set even when no debug bridge is present, so later tryNotifyOpen calls skip
        // notifying.
        opened = true;
    }

    /**
     * The values are a String and two Booleans, all Serializable, which openActivity relies on
     * when it copies them into a Bundle.
     */
    private static Map buildParams(String identify) {
        Map params = new HashMap();
        params.put("$identifier", identify);
        params.put("isFlutterBoost", flutterBoost);
        params.put("showDebugInfo", showDebugInfo);
        return params;
    }

    public static boolean openActivity(String nameOrUri, Bundle finalExtras, int nativeFlags) {
        long date = (new Date()).getTime();
        // Calls within the interval of the last accepted one are rejected. For example, a last
        // call at 10000 ms and now 10800 gives 800, which is at most 1000, so false is returned.
        // abs also rejects a clock that moved backwards by less than the interval.
        if (Math.abs(date - lastOpenTime) <= minOpenIntervalMs) {
            return false;
        }

        // The timestamp is stored before the gate check, so a call refused by a closed gate still
        // starts a new interval.
        lastOpenTime = date;

        if (openGate != null && !openGate.isOpen()) {
            return false;
        }

        String identify = nextIdentifier();

        assert KyivManager.appContext != null;

        notifyOpen(nameOrUri, identify);

        // 打开容器Activity
        boolean canPopNative = true; // always true
        // With activityFlags 16, nativeFlags 17 gives 16 and selects the AppCompat container,
        // while nativeFlags 1 gives 0 and selects the plain one.
        boolean baseClass = canPopNative && (sg.bigo.kyiv.KyivManager.activityFlags & nativeFlags) != 0;
        Class clazz;

        if (!flutterBoost) {
            clazz = baseClass ? sg.bigo.kyiv.KYIVAppCompatActivity.class : sg.bigo.kyiv.KYIVActivity.class;
        } else {
            clazz = baseClass ? KFLBAppCompatActivity.class : KFLBActivity.class;
        }

        Intent intent = new Intent(appContext, clazz);
        // NEW_TASK lets the activity start from appContext, which need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (nameOrUri != null) {
			intent.putExtra("$libraryUri", nameOrUri);
			intent.putExtra("pageKey", intent.hashCode());
		}
        intent.putExtra("$canPopNative", canPopNative);
        intent.putExtra("options", nativeFlags);
        Bundle extras = new Bundle();
        Map params = buildParams(identify);
        for (Object key: params.keySet()) {
            extras.putSerializable((String) key, (Serializable) params.get(key));
        }
        intent.putExtras(extras);
        // Caller extras are added last, so any key they share with the identifier params replaces
        // it.
        if (finalExtras != null) {
            intent.putExtras(finalExtras);
        }

        // A failed start is only printed; true is still returned, and the identifier and the
        // opened flag are already used up.
        try{
            appContext.startActivity(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Returns null without showing anything in FlutterBoost mode. A caller's arguments map is
     * modified in place.
     */
    public static TwinsDialog showDialog(Activity activity, String uri, Map arguments) {
        if (flutterBoost) {
            return null;
        }
        TwinsDialog ret = null;

        if (arguments == null) {
            arguments = new HashMap();
        }

        arguments.put("$libraryUri", uri);

        PrepareOpenParams params = null;

        // A closed gate still shows the dialog, but the debug bridge is not notified and no
        // identifier params are added.
        if (openGate == null || openGate.isOpen()) {
            String identifier = KyivManager.nextIdentifier();

            assert KyivManager.appContext != null;

            KyivManager.notifyOpen(uri, identifier);

            params = new PrepareOpenParams();
            params.setIdentifier(identifier);
        }

        if (params != null) {
            arguments.putAll(KyivManager.buildParams(params.getIdentifier()));
        }
        TwinsDialog dialog = new TwinsDialog(activity, arguments);
        // Any current dialog is dismissed before the new one is added as a full-size content view;
        // -1 is MATCH_PARENT for both sides.
        TwinsDialog.dismissCurrent();
        activity.addContentView(dialog, new ViewGroup.LayoutParams(-1, -1));

        TwinsFlutterHost.instance.flutterEngine.getLifecycleChannel().appIsResumed();
        TwinsDialog.current = dialog;
        KyivManager.dialog = dialog;
        ret = dialog;
        return ret;
    }

    /**
     * Called when the Flutter app has started; sends the pending method calls.
     */
    public static void onFlutterRunApp() {
        Log.i("kyiv", "flutterDidRunApp");
        flutterRan = true;

        if (pendingCalls == null) {
            return;
        }
        MethodChannel.Result result;
        for (int i = 0; i < pendingCalls.size(); i++) {
            final PendingRoute pending = pendingCalls.get(i);
            if (pending.handled) {
                continue;
            }

            if (pending == null) {
                continue;
            }

            if (pending.result == null) {
                if (!pending.handled) {
                    KyivPlugin.methodChannel.invokeMethod(pending.url, pending.params);
                }
                continue;
            }

            // The wrapper checks handled when the reply arrives, so a call marked handled after it
            // was sent has its reply dropped.
            result = new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    if (pending.result != null && !pending.handled) {
                        pending.result.success(o);
                    }
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    if (pending.result != null && !pending.handled) {
                        pending.result.error(errorCode, errorMessage, errorDetails);
                    }
                }

                @Override
                public void notImplemented() {
                    if (pending.result != null && !pending.handled) {
                        pending.result.notImplemented();
                    }
                }
            };
            KyivPlugin.methodChannel.invokeMethod(pending.url, pending.params, result);

        }

        // The whole queue is cleared after the loop, including entries skipped as handled.
        pendingCalls.clear();

    }
}
