/*
 * Schedules retries of the linkd connection check for one LinkdManager, either as a short delay on
 * the daemon Handler or as a pair of AlarmManager alarms. Both paths end in a broadcast whose
 * action string is specific to this package and manager instance. The receiver registered in the
 * constructor turns either action into client.checkConnection(). schedule chooses the path from
 * fastConnect, the time since the last fast retry and active, and cancel withdraws the pending
 * Handler task and both alarms. Both methods are synchronized on the instance, which guards
 * lastScheduleTime.
 */
package sg.bigo.opensdk.rtm.linkd.reconnect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.rtm.linkd.LinkdManager;

public final class ReconnectScheduler implements Scheduler {
    final String actionReconnect;
    final String actionReconnectWakeup;
    private BroadcastReceiver receiver;
    private Runnable reconnectTask;
    final LinkdManager client;
    final Context context;
    /**
     * Starts at 0, so the first call takes the fast path whenever more than 30 s have passed since
     * boot.
     */
    private long lastScheduleTime = 0;

    public ReconnectScheduler(Context context, LinkdManager linkdManager) {
        AppMethodBeat.i(29126);
        // Accepts either action. A null intent gives an empty action, which matches neither
        // string, so nothing happens.
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context receiverContext, Intent intent) {
                String action;
                AppMethodBeat.i(29124);
                if (intent == null) {
                    action = "";
                } else {
                    action = intent.getAction();
                }
                Logger.debug("ReconnectScheduler", "onReceive, action=".concat(String.valueOf(action)));
                if (TextUtils.equals(ReconnectScheduler.this.actionReconnect, action) || TextUtils.equals(ReconnectScheduler.this.actionReconnectWakeup, action)) {
                    ReconnectScheduler.this.client.checkConnection();
                }
                AppMethodBeat.o(29124);
            }
        };
        // Sends the reconnect action as a broadcast limited to this package, so the short-delay
        // path reaches the same receiver as the alarms.
        this.reconnectTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(29125);
                Intent intent = new Intent(ReconnectScheduler.this.actionReconnect);
                intent.setPackage(ReconnectScheduler.this.context.getPackageName());
                ReconnectScheduler.this.context.sendBroadcast(intent);
                AppMethodBeat.o(29125);
            }
        };
        this.context = context;
        this.client = linkdManager;
        // Example: package com.example and hashCode 12345 give
        // com.example.network.12345.ACTION_RECONNECT, so schedulers built for different managers
        // do not trigger each other.
        this.actionReconnect = this.context.getPackageName() + ".network." + this.client.hashCode() + ".ACTION_RECONNECT";
        this.actionReconnectWakeup = this.context.getPackageName() + ".network." + this.client.hashCode() + ".ACTION_RECONNECT_WAKEUP";
        IntentFilter intentFilter = new IntentFilter(this.actionReconnect);
        intentFilter.addAction(this.actionReconnectWakeup);
        this.context.registerReceiver(this.receiver, intentFilter);
        AppMethodBeat.o(29126);
    }

    @Override
    public final synchronized void cancel() {
        AppMethodBeat.i(29127);
        // Drops any pending short-delay retry first, even when AlarmManager turns out to be
        // unavailable below.
        HandlerThreads.getDaemonHandler().removeCallbacks(this.reconnectTask);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        if (alarmManager == null) {
            Logger.error("ReconnectScheduler", "cancelAlarm get AlarmManager failed");
            AppMethodBeat.o(29127);
            return;
        }
        Intent intent = new Intent(this.actionReconnect);
        intent.setPackage(this.context.getPackageName());
        // Request code 0 with the same action and package matches the PendingIntent built in
        // schedule, which is what lets cancel find that alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        if (broadcast != null) {
            alarmManager.cancel(broadcast);
            Logger.info("ReconnectScheduler", "cancel ACTION_RECONNECT alarm");
        } else {
            Logger.error("ReconnectScheduler", "cancelAlarm get PendingIntent failed 1");
        }
        Intent intent2 = new Intent(this.actionReconnectWakeup);
        intent2.setPackage(this.context.getPackageName());
        // Request code 1 pairs with the PendingIntent of the wakeup alarm.
        PendingIntent broadcast2 = PendingIntent.getBroadcast(this.context, 1, intent2, 0);
        if (broadcast2 != null) {
            alarmManager.cancel(broadcast2);
            Logger.info("ReconnectScheduler", "cancel ACTION_RECONNECT_WAKEUP alarm");
            AppMethodBeat.o(29127);
            return;
        }
        Logger.error("ReconnectScheduler", "cancelAlarm get PendingIntent failed 2");
        AppMethodBeat.o(29127);
    }

    @Override
    public final synchronized void schedule(boolean active, boolean fastConnect) {
        AppMethodBeat.i(29128);
        Logger.debug("ReconnectScheduler", "scheduleNext -> active=" + active + ", fastConnect=" + fastConnect);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: fastConnect is false, the last fast retry was at 10,000 ms and now is 45,000
        // ms. Since 35,000 > 30,000, it retries in 100 ms and records 45,000. A call at 50,000
        // then falls through to the active or alarm branch.
        if (fastConnect || elapsedRealtime - this.lastScheduleTime > 30000) {
            postShortDelay(100L);
            // Updated only on this path, so the 30 s window counts from the last fast retry and
            // not from 4 s or alarm retries.
            this.lastScheduleTime = elapsedRealtime;
            AppMethodBeat.o(29128);
        } else if (active) {
            // Active, but a fast retry already happened within 30 s, so it backs off to 4 s and
            // leaves lastScheduleTime alone.
            postShortDelay(4000L);
            AppMethodBeat.o(29128);
        } else {
            // Inactive and retried recently: fall back to alarms 150s from now.
            long elapsedRealtime2 = SystemClock.elapsedRealtime();
            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
            if (alarmManager == null) {
                Logger.error("ReconnectScheduler", "scheduleAlarm get AlarmManager failed");
                AppMethodBeat.o(29128);
                return;
            }
            Intent intent = new Intent(this.actionReconnect);
            intent.setPackage(this.context.getPackageName());
            PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            if (broadcast != null) {
                // Type 3 is ELAPSED_REALTIME, so this alarm fires only while the device is awake.
                alarmManager.set(3, elapsedRealtime2 + 150000, broadcast);
                Logger.info("ReconnectScheduler", "schedule ACTION_RECONNECT alarm time=" + elapsedRealtime2 + ", interval=150000");
            } else {
                Logger.error("ReconnectScheduler", "scheduleAlarm get PendingIntent failed 1");
            }
            Intent intent2 = new Intent(this.actionReconnectWakeup);
            intent2.setPackage(this.context.getPackageName());
            PendingIntent broadcast2 = PendingIntent.getBroadcast(this.context, 1, intent2, 0);
            if (broadcast2 != null) {
                // Type 2 is ELAPSED_REALTIME_WAKEUP, so this one can wake the device. Both alarms
                // are due 150 s from now and reach the same receiver.
                alarmManager.set(2, elapsedRealtime2 + 150000, broadcast2);
                Logger.info("ReconnectScheduler", "schedule ACTION_RECONNECT_WAKEUP alert time=" + elapsedRealtime2 + ", interval=150000");
                AppMethodBeat.o(29128);
                return;
            }
            Logger.error("ReconnectScheduler", "scheduleAlarm get PendingIntent failed 2");
            AppMethodBeat.o(29128);
        }
    }

    private void postShortDelay(long delayMs) {
        AppMethodBeat.i(29129);
        // postDelayed adds another run without removing any earlier one, and cancel's
        // removeCallbacks drops all of them.
        HandlerThreads.getDaemonHandler().postDelayed(this.reconnectTask, delayMs);
        Logger.info("ReconnectScheduler", "schedule short in interval=".concat(String.valueOf(delayMs)));
        AppMethodBeat.o(29129);
    }
}
