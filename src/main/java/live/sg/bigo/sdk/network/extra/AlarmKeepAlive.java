/*
 * Schedules KEEPALIVE_ACTION alarms aimed at the service class configured in NetworkExtras, driven
 * by link state callbacks. When connected it sets a repeating wakeup alarm every five minutes with
 * request code 0, and when disconnected it cancels that alarm. When connecting it sets two
 * one-shot alarms at +5 and +10 minutes with request codes 0 and 1, and onError cancels both.
 * Every callback returns without scheduling if no service class is configured.
 */
package live.sg.bigo.sdk.network.extra;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import live.sg.bigo.svcapi.network.LinkdStateListener;
import sg.bigo.log.Log;

/**
 * Schedule the keepalive alarm events
 */
public final class AlarmKeepAlive implements LinkdStateListener {

    private final Context context;

    public AlarmKeepAlive(Context context) {
        this.context = context;
    }

    @Override
    public final void onConnected() {
        // 300000 ms is five minutes.
        final long PING_INTERVAL = 300000;

        long now = SystemClock.elapsedRealtime();
        Class<? extends Service> cls = NetworkExtras.getServiceComponent();
        if (cls == null) {
            return;
        }
        Intent i = new Intent(context, cls);
        i.setAction(NetworkExtras.KEEPALIVE_ACTION);
        // Request code 0 with no package set. onDisconnected must rebuild exactly this intent
        // shape to cancel the alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires one interval from now and then every interval. ELAPSED_REALTIME_WAKEUP wakes
        // the device.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + PING_INTERVAL, PING_INTERVAL, pendingIntent);
        Log.i("NetworkExtras", "setRepeatingAlarm ping");
    }

    @Override
    public final void onDisconnected() {
        Class<? extends Service> cls = NetworkExtras.getServiceComponent();
        if (cls == null) {
            return;
        }
        try {
            Intent i = new Intent(context, cls);
            i.setAction(NetworkExtras.KEEPALIVE_ACTION);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, 0);
            // setPackage runs after the PendingIntent is built, so the cancelled PendingIntent
            // matches the package-less one from onConnected.
            i.setPackage(context.getPackageName());
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Log.i("NetworkExtras", "stop ping.");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void onConnecting() {

        // Schedule the next alarm for double insurance
        final String TAG = "NetworkExtras_XLOG";
        // 300000 ms; the two alarms land at one and two intervals from now.
        final long insurenceInterval = 300000;
        Class<? extends Service> cls = NetworkExtras.getServiceComponent();
        if (cls == null) {
            return;
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            Log.e(TAG, "AlarmService is null when setNextAlarmDoubleInsurance");
            return;
        }

        long elapsed;
        
        // first
        elapsed = SystemClock.elapsedRealtime();
        long firstInsurenceTime = elapsed + insurenceInterval;
        Intent intentSet1 = new Intent(context, cls);
        intentSet1.setAction(NetworkExtras.KEEPALIVE_ACTION);
        intentSet1.setPackage(context.getPackageName());
        intentSet1.putExtra("requestCode", 0);
        intentSet1.putExtra("oriTime", firstInsurenceTime);

        PendingIntent alarmIntentSet1 = PendingIntent.getService(context, 0, intentSet1, 0);
        try {
            // ELAPSED_REALTIME does not wake the device, and set() may be delivered inexactly on
            // newer platforms.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME, firstInsurenceTime, alarmIntentSet1);
        } catch (SecurityException e) {
            Log.e(TAG, "setNextAlarmDoubleInsurance set got Exception " + e.getMessage());
        }

        // second
        long secondInsurenceTime = elapsed + 2 * insurenceInterval;
        Intent intentSet2 = new Intent(context, cls);
        intentSet2.setAction(NetworkExtras.KEEPALIVE_ACTION);
        intentSet2.setPackage(context.getPackageName());
        intentSet2.putExtra("requestCode", 1);
        intentSet2.putExtra("oriTime", secondInsurenceTime);

        // Request code 1 keeps this PendingIntent separate from the first alarm, which uses code
        // 0.
        PendingIntent alarmIntentSet2 = PendingIntent.getService(context, 1, intentSet2, 0);
        try {
            // setExact needs API 19, hence the KITKAT TargetApi annotation.
            alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME, secondInsurenceTime, alarmIntentSet2);
        } catch (SecurityException e) {
            Log.e(TAG, "setNextAlarmDoubleInsurance setExact got Exception " + e.getMessage());
        }

        Log.i("NetworkExtras", "register alarm double insurance in " + firstInsurenceTime + " and in " + secondInsurenceTime);
    }

    @Override
    public final void onError() {
        Class<? extends Service> cls = NetworkExtras.getServiceComponent();
        if (cls == null) {
            return;
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr == null) {
            Log.e("NetworkExtras_XLOG", "AlarmService is null when stopDoubleInsurance");
            return;
        }
        try {
            // This intent carries the package like the onConnecting intents, and PendingIntent
            // matching ignores extras. The same intent with codes 0 and 1 therefore cancels both
            // insurance alarms.
            Intent intent = new Intent(context, cls);
            intent.setAction(NetworkExtras.KEEPALIVE_ACTION);
            intent.setPackage(context.getPackageName());
            PendingIntent alarmIntentSet1 = PendingIntent.getService(context, 0, intent, 0);
            alarmMgr.cancel(alarmIntentSet1);
            PendingIntent alarmIntentSet2 = PendingIntent.getService(context, 1, intent, 0);
            alarmMgr.cancel(alarmIntentSet2);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Log.i("NetworkExtras", "stop ping.");
    }

}
