/*
 * Schedules reconnect attempts for the service configured in NetworkExtras. On a login state
 * change it either posts a short handler task or, when logged out, sets two alarms 150 seconds
 * ahead. Alarm request code 0 carries RECONNECT_ACTION and code 1 carries RECONNECT_WAKEUP_ACTION.
 * onConnected cancels the pending short task and both alarms. Both callbacks are synchronized
 * because they share lastScheduleTime.
 */
package live.sg.bigo.sdk.network.extra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import live.sg.bigo.svcapi.options.ConnectionListener;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * Schedules reconnection attempts, either shortly through a handler
 * or later through alarms.
 */
public final class ReconnectScheduler implements ConnectionListener {

    Context context;

    /**
     * Elapsed time of the last 100 ms fast schedule. It starts at 0, so a first call made more
     * than 30 seconds after boot takes the fast path.
     */
    private long lastScheduleTime = 0;

    public ReconnectScheduler(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void onConnected() {
        // Remove the short connection period if any
        HandlerThreads.getDaemonHandler().removeCallbacks(shortReconnectTask);

        // Stop all alarms
        final String TAG = "ReconnectScheduler";
        Class<? extends Service> cls = NetworkExtras.getServiceComponent();
        if (cls != null) {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr == null) {
                TraceLog.e(TAG, "cancelAlarm get AlarmManager failed");
                // Returning here leaves both alarms in place.
                return;
            }

            {
                Intent i = new Intent(context, cls);
                i.setAction(NetworkExtras.RECONNECT_ACTION);
                // Action and request code must match those used in onLoginStateChanged, or cancel
                // finds no matching alarm.
                PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
                if (pi != null) {
                    mgr.cancel(pi);
                    Log.i(TAG, "cancel ACTION_RECONNECT alarm");
                } else {
                    Log.e(TAG, "cancelAlarm get PendingIntent failed 1");
                }
            }

            {
                Intent i = new Intent(context, cls);
                i.setAction(NetworkExtras.RECONNECT_WAKEUP_ACTION);
                PendingIntent pwi = PendingIntent.getService(context, 1, i, 0);
                if (pwi != null) {
                    mgr.cancel(pwi);
                    Log.i(TAG, "cancel ACTION_RECONNECT_WAKEUP alarm");
                } else {
                    Log.e(TAG, "cancelAlarm get PendingIntent failed 2");
                }
            }
        }
    }

    @Override
    public synchronized void onLoginStateChanged(boolean isLoggedIn, boolean isHidden) {
        new StringBuilder("scheduleNext -> active=").append(isLoggedIn).append(", fastOnly=").append(isHidden);

        long now = SystemClock.elapsedRealtime();
        // Hidden always takes the fast path. Otherwise it is fast only once per 30 s window. For
        // example, last=100,000 and now=120,000 differ by 20,000, so it falls through. With
        // now=140,000 the gap is 40,000, so it posts at 100 ms and sets last to 140,000.
        if (isHidden || now - lastScheduleTime > 30000) {
            lastScheduleTime = now;
            // Each call posts the same runnable again without removing earlier posts.
            // onConnected's removeCallbacks clears all of them.
            scheduleShortDelay(100);
            return;
        }

        if (isLoggedIn) {
            scheduleShortDelay(4000);
        } else {
            final String TAG = "ReconnectScheduler";
            // 150000 ms is 2.5 minutes.
            final long interval = 150000;
            Class<? extends Service> cls = NetworkExtras.getServiceComponent();
            if (cls != null) {
                final long startTime = SystemClock.elapsedRealtime();

                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (mgr == null) {
                    TraceLog.e(TAG, "scheduleAlarm get AlarmManager failed");
                    return;
                }

                {
                    Intent i = new Intent(context, cls);
                    i.setAction(NetworkExtras.RECONNECT_ACTION);
                    PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
                    if (pi != null) {
                        // Fires only while the device is awake. The wakeup alarm below targets the
                        // same time and can wake the device. Distinct request codes keep them as
                        // separate PendingIntents.
                        mgr.set(AlarmManager.ELAPSED_REALTIME, startTime + interval, pi);
                        Log.i(TAG, "schedule ACTION_RECONNECT alarm time=" + startTime + ", interval=" + interval);
                    } else {
                        Log.e(TAG, "scheduleAlarm get PendingIntent failed 1");
                    }
                }

                {
                    Intent i = new Intent(context, cls);
                    i.setAction(NetworkExtras.RECONNECT_WAKEUP_ACTION);
                    PendingIntent pwi = PendingIntent.getService(context, 1, i, 0);
                    if (pwi != null) {
                        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime + interval, pwi);
                        Log.i(TAG, "schedule ACTION_RECONNECT_WAKEUP alert time=" + startTime + ", interval=" + interval);
                    } else {
                        Log.e(TAG, "scheduleAlarm get PendingIntent failed 2");
                    }
                }
            }
        }
    }

    private void scheduleShortDelay(long delay) {
        HandlerThreads.getDaemonHandler().postDelayed(shortReconnectTask, delay);
        Log.i("ReconnectScheduler", "schedule short in interval=" + delay);
    }

    /**
     * Runs on the daemon handler thread. If no service class is configured, it does nothing.
     */
    private Runnable shortReconnectTask = new Runnable() {
        @Override
        public void run() {
            Class<? extends Service> cls = NetworkExtras.getServiceComponent();
            if (cls == null) {
                return;
            }
            Intent i = new Intent(context, cls);
            i.setAction(NetworkExtras.RECONNECT_ACTION);
            // Starts the configured service with RECONNECT_ACTION, the same action the non-wakeup
            // alarm delivers.
            IpUtil.startService(context, i);
        }
    };

}
