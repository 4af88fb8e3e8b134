/*
 * Keeps a link connection alive by scheduling alarm broadcasts to an action string unique to one
 * LinkdManager instance. On each delivery it holds a partial wake lock while asking that manager
 * to connect. The constructor builds the action and registers the inner receiver for it. startPing
 * sets a wakeup alarm that repeats every five minutes, and scheduleDoubleInsurance sets two
 * one-shot alarms at five and ten minutes. The receiver sends every matching broadcast, including
 * ones from PushPingJobService, into keepAlive, which drops calls closer than 20 seconds apart.
 */
package sg.bigo.opensdk.rtm.linkd.keepalive;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import sg.bigo.opensdk.rtm.linkd.LinkdManager;
import sg.bigo.opensdk.rtm.linkd.util2.SafeWakeLock;
import sg.bigo.opensdk.util.Logger;

/**
 * 初始化：
 * KeepAliveManager keepAlive = new KeepAliveManager(context, this) ;
 * <p>
 * 启动定时发心跳Ping包：
 * keepAlive.startPing();
 * <p>
 * 停止定时发心跳Ping包：
 * keepAlive.stopPing();
 * <p>
 * 双保险:
 * keepAlive.scheduleDoubleInsurance();
 * <p>
 * 停止双保险:
 * keepAlive.stopDoubleInsurance();
 */
public final class KeepAliveManager implements KeepAliveStrategy {

    /**
     * Application context, so the registered receiver and the alarms are not tied to a
     * shorter-lived component.
     */
    final Context context;
    final String wakeLockTag;
    final String alarmAction;
    final LinkdManager manager;
    /**
     * Elapsed-realtime millis of the last keepAlive that went ahead; -1 means none yet, so the
     * first broadcast is never throttled.
     */
    long lastKeepAliveTime = -1L;

    public KeepAliveManager(Context context, LinkdManager manager) {
        this.context = context.getApplicationContext();
        this.manager = manager;
        // The manager's hashCode makes the action differ between instances, so each receiver
        // reacts only to its own alarms.
        alarmAction = buildAction(this.context, this.manager.hashCode());
        wakeLockTag = this.context.getPackageName() + ".sendKeepAlive";
        this.context.registerReceiver(receiver, new IntentFilter(alarmAction));
    }

    @Override
    public final void startPing() {
        long triggerTime = SystemClock.elapsedRealtime();
        long interval = 300000L;  //5m
        Intent intent = new Intent(alarmAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", "push_ping_alarm");
        // Request code 0 with no flags: PendingIntent matching ignores extras, so stopPing and the
        // first double-insurance alarm resolve to this same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: at elapsed 1,000,000 ms the first broadcast comes at 1,300,000, then about
        // every 300,000 ms; the wakeup type wakes the device to deliver it.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime + interval, interval, pendingIntent);
        Logger.info("KeepAliveManager", "setRepeatingAlarm ping");
    }

    @Override
    public final void stopPing() {
        try {
            Intent intent = new Intent(alarmAction);
            intent.putExtra("from", "push_ping_alarm");
            intent.setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Logger.info("KeepAliveManager", "stop ping.");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void scheduleDoubleInsurance() {
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmService == null) {
            Logger.error("KeepAliveManager", "AlarmService is null when setNextAlarmDoubleInsurance");
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Example: now 1,000,000 gives 1,300,000 here and 1,600,000 for the second alarm.
        long alarmTime_one = 300000L + now;
        int requestCode_one = 0;

        Intent oneIntent = new Intent(alarmAction);
        oneIntent.putExtra("from", "push_ping_alarm");
        oneIntent.setPackage(context.getPackageName());
        // requestCode and oriTime let the receiver log which alarm fired and how late it was.
        oneIntent.putExtra("requestCode", requestCode_one);
        oneIntent.putExtra("oriTime", alarmTime_one);

        PendingIntent pendingIntent_one = PendingIntent.getBroadcast(context,
                0, oneIntent, 0);
        try {
            // This is startPing's PendingIntent, and set replaces an alarm already held by it, so
            // a running repeating ping is replaced here. ELAPSED_REALTIME does not wake the
            // device; delivery waits until it is awake.
            alarmService.set(AlarmManager.ELAPSED_REALTIME, alarmTime_one, pendingIntent_one);
        } catch (SecurityException e) {
            Logger.error("KeepAliveManager", "setNextAlarmDoubleInsurance set got Exception " + e.getMessage());
        }

        long alarmTime_two = now + 600000L;
        int requestCode_two = 1;

        Intent twoIntent = new Intent(alarmAction);
        twoIntent.putExtra("from", "push_ping_alarm");
        twoIntent.setPackage(context.getPackageName());
        twoIntent.putExtra("requestCode", requestCode_two);
        twoIntent.putExtra("oriTime", alarmTime_two);

        // Request code 1 makes this a separate PendingIntent, so it does not replace the first
        // alarm.
        PendingIntent pendingIntent_two = PendingIntent.getBroadcast(context,
                requestCode_two, twoIntent, 0);

        try {
            // setExact keeps this alarm from being batched or deferred the way set can be from API
            // 19 on.
            alarmService.setExact(AlarmManager.ELAPSED_REALTIME, alarmTime_two, pendingIntent_two);
        } catch (SecurityException e) {
            Logger.error("KeepAliveManager", "setNextAlarmDoubleInsurance setExact got Exception " + e.getMessage());
        }
        Logger.info("KeepAliveManager", "register alarm double insurance in "
                + alarmTime_one + " and in " + alarmTime_two);
    }

    @Override
    public final void stopDoubleInsurance() {
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmService == null) {
            Logger.error("KeepAliveManager", "AlarmService is null when stopDoubleInsurance");
            return;
        }

        try {
            // Extras are left out because they play no part in matching; request codes 0 and 1
            // find both alarms, and cancelling 0 also stops a repeating ping.
            Intent intent_one = new Intent(alarmAction);
            intent_one.putExtra("from", "push_ping_alarm");
            intent_one.setPackage(context.getPackageName());
            PendingIntent pendingIntent_one = PendingIntent.getBroadcast(context,
                    0, intent_one, 0);
            alarmService.cancel(pendingIntent_one);

            Intent intent_two = new Intent(alarmAction);
            intent_two.putExtra("from", "push_ping_alarm");
            intent_two.setPackage(context.getPackageName());
            PendingIntent pendingIntent_two = PendingIntent.getBroadcast(context,
                    1, intent_two, 0);
            alarmService.cancel(pendingIntent_two);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        Logger.info("KeepAliveManager", "stop ping.");
    }

    public static String buildAction(Context ctx, int linkd) {
        // Example: package com.example and 42 give com.example.network.42.ACTION_KEEP_ALIVE. The
        // job service passes its job id, so its broadcast reaches a manager only when that id
        // equals the manager's hashCode.
        return ctx.getPackageName() + ".network."+linkd+".ACTION_KEEP_ALIVE";
    }

    private void keepAlive() {
        if (manager == null) {
            Logger.error("KeepAliveManager", "keepAlive, linkd is not set!!!");
            if (Build.VERSION.SDK_INT >= 21) {
                PushPingJobService.cancel2(context, 0);
            }
            return;
        }

        // Example: last run at 100,000 ms, a broadcast at 115,000 is dropped (15,000 ≤ 20,000)
        // while one at 121,000 proceeds.
        if (lastKeepAliveTime > 0 && SystemClock.elapsedRealtime() - lastKeepAliveTime <= 20000) {
            // 20s内重复打开不做处理
            Logger.info("KeepAliveManager", "keepAlive, ACTION_KEEP_ALIVE ignored: too soon");
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String tag = "[" + wakeLockTag + "@" + SystemClock.elapsedRealtime() + "]";
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        SafeWakeLock safeWakeLock = new SafeWakeLock(wakeLock, tag);
        // acquire must come first, because releaseDelayed only posts when the lock is held. The
        // hold is capped at 10 s. If connectWithCallback refuses, the lock is released at once.
        safeWakeLock.acquire();
        safeWakeLock.releaseDelayed(10000);
        // The wrapper is passed as the callback; a false return means nothing will call onReady,
        // so it is released here.
        if (!manager.connectWithCallback(safeWakeLock)) {
            safeWakeLock.onReady();
        }
        // Stamped even when connectWithCallback refuses, so any outcome starts a new 20-second
        // quiet period.
        lastKeepAliveTime = SystemClock.elapsedRealtime();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : "";
            Logger.debug("KeepAliveManager", "onReceive, action=" + action);
            if (TextUtils.equals(alarmAction, action)) {
                int requestCode = intent.getIntExtra("requestCode", -1);
                long oriTime = intent.getLongExtra("oriTime", 0);
                // Lateness of a one-shot alarm, e.g. oriTime 1,300,000 delivered at 1,312,000
                // gives 12,000; -1 for broadcasts without oriTime, such as the repeating ping and
                // the job's.
                long timeDiff = oriTime > 0 ? SystemClock.elapsedRealtime() - oriTime : -1;
                String from = intent.getStringExtra("from");
                Logger.info("KeepAliveManager", "ACTION_KEEP_ALIVE time="
                        + SystemClock.elapsedRealtime() + ", requestCode is "
                        + requestCode + ", timeDiff is " + timeDiff + ", come from = " + from);

                KeepAliveManager.this.keepAlive();
            }
        }
    };
}
