/*
 * Service that hands the CupidClient from YYGlobals to binders and reacts to start commands. Each
 * start command passes its action to YYGlobals.setExtraInfo, and a keep-alive action, handled on
 * another handler thread, takes a wake lock released after 10 s and gives it to the client's linkd
 * connection, at most once per 20 s window. onBind and onRebind increment bindCount and onUnbind
 * decrements it. When the count is zero or below, or the unbinding intent carries FromYYGlobal, a
 * background task disables the client and unregisters its IPC push callbacks.
 */
package sg.bigo.cupid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.sdk.network.extra.NetworkExtras;
import live.sg.bigo.sdk.network.proto.IpcServer;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.WakeLockHolder;
import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.proto.CupidClient;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.log.Log;

public class YYService extends Service {
    /**
     * elapsedRealtime of the last handled keep-alive; -1 means none yet, which the > 0 test treats
     * as no throttle.
     */
    private long lastWakeTime = -1;
    /**
     * Atomic because onUnbind's background task reads it off the main thread.
     */
    private AtomicInteger bindCount = new AtomicInteger();
    /**
     * One instance per service, so every delayed BindServiceTask reuses its single
     * ServiceConnection.
     */
    private FakeDaemonClient fakeDaemonClient = new FakeDaemonClient();

    public YYService() {
        AppMethodBeat.i(49023);
        AppMethodBeat.o(49023);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AppMethodBeat.i(49024);
        super.onTaskRemoved(rootIntent);
        Log.i("YYService", "#### YYService onTaskRemoved->" + rootIntent);
        AppMethodBeat.o(49024);
    }

    @Override
    public void onCreate() {
        AppMethodBeat.i(49025);
        super.onCreate();
        AppMethodBeat.o(49025);
    }

    /**
     * startService can throw IllegalStateException when the app may not start services from the
     * background; it is logged and swallowed so callers such as YYReceiver don't crash.
     */
    public static void startCheck(Context context) {
        AppMethodBeat.i(49026);
        Intent reLinkIntent = new Intent(context, YYService.class);
        reLinkIntent.setAction("sg.bigo.cupid.service.CHECK");
        try {
            context.startService(reLinkIntent);
        } catch (IllegalStateException e) {
            Log.e("YYService", "check: ", e);
        }
        Log.i("YYService", "send sg.bigo.cupid.service.CHECK");
        AppMethodBeat.o(49026);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppMethodBeat.i(49027);
        // Stays empty when the system restarts the service with a null intent.
        String action = "";
        if (intent != null) {
            action = intent.getAction();
        }
        new StringBuilder("[YYService]onStartCommand:").append(action);
        // Read on the calling thread and captured by the Runnable below.
        final CupidClient service = (CupidClient) YYGlobals.getClient();
        // Keep-alive handling runs on the shared other-handler thread; onStartCommand returns
        // without waiting for it.
        HandlerThreads.getOtherHandler().post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(49021);
                AppMethodBeat.i(49032);
                if (intent != null && NetworkExtras.KEEPALIVE_ACTION.equals(intent.getAction())) {
                    int requestCode = intent.getIntExtra("requestCode", -1);
                    // timeDiff stays -1 unless a positive oriTime extra is present; for example,
                    // now 50000 and oriTime 45000 give 5000.
                    long oriTime = intent.getLongExtra("oriTime", 0);
                    long timeDiff = -1;
                    if (oriTime > 0) {
                        timeDiff = SystemClock.elapsedRealtime() - oriTime;
                    }
                    Log.i("lorlator-svc", "ACTION_KEEPALIVE time=" + SystemClock.elapsedRealtime() + ", requestCode is " + requestCode + ", timeDiff is " + timeDiff);
                    // Keep-alive wake-ups closer than 20 s to the previous one are skipped
                    if (YYService.this.lastWakeTime > 0 && SystemClock.elapsedRealtime() - YYService.this.lastWakeTime <= 20000) {
                        // Last wake at 100000 and now 115000 gives 15000, which is at most 20000,
                        // so the wake is skipped; a skip leaves lastWakeTime unchanged, so the
                        // window counts from the last handled wake.
                        Log.i("lorlator-svc", "ACTION_KEEPALIVE ignored: too soon");
                    } else {
                        PowerManager powerManager = (PowerManager) YYService.this.getSystemService(Context.POWER_SERVICE);
                        String tag = "[CupidService@" + SystemClock.elapsedRealtime() + "]";
                        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running
                        // while the screen may stay off.
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(1, "CupidService");
                        WakeLockHolder wl = new WakeLockHolder(wakeLock, tag);
                        wl.acquire();
                        // The holder is asked to release 10000 ms after the acquire above.
                        wl.releaseDelayed(10000);
                        // When the linkd connection does not take the holder, onStart is called on
                        // the holder directly.
                        if (!service.linkdConnection.bindConnection(wl)) {
                            wl.onStart();
                        }
                        // Updated only on the handled path, after the wake lock is passed on.
                        YYService.this.lastWakeTime = SystemClock.elapsedRealtime();
                        AppMethodBeat.o(49032);
                        AppMethodBeat.o(49021);
                        return;
                    }
                }
                AppMethodBeat.o(49032);
                AppMethodBeat.o(49021);
                return;
            }
        });
        YYGlobals.setExtraInfo(action);
        AppMethodBeat.o(49027);
        // 1 is START_STICKY: the system recreates the service after killing it and may deliver a
        // null intent, which is why intent is null-checked above.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppMethodBeat.i(49028);
        Log.i("YYService", "[YYService]onBind bindCnt is " + this.bindCount.incrementAndGet());
        // Every bind returns this same CupidClient object as the binder.
        CupidClient service = (CupidClient) YYGlobals.getClient();
        FakeDaemonClient fakeDaemonClient = this.fakeDaemonClient;
        // On API 21 and 22, bind a client to this service after 5 s
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Each onBind call on these API levels schedules one more bind through the same
            // ServiceConnection.
            ThreadUtils2.postDelayed(new BindServiceTask(fakeDaemonClient), 5000);
        }
        AppMethodBeat.o(49028);
        return service;
    }

    @Override
    public void onRebind(Intent intent) {
        AppMethodBeat.i(49029);
        super.onRebind(intent);
        Log.i("YYService", "[YYService]onRebind bindCnt is " + this.bindCount.incrementAndGet());
        AppMethodBeat.o(49029);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppMethodBeat.i(49030);
        // The count drops on the calling thread, but the background task re-reads the live value,
        // so a rebind in between keeps the client enabled unless FromYYGlobal is set.
        final int bindC = this.bindCount.decrementAndGet();
        final boolean fromYYGlobal = intent.getBooleanExtra("FromYYGlobal", false);
        Log.i("YYService", "[YYService]onUnbind bindCnt is " + bindC + ", from YYGlobal is " + fromYYGlobal);
        TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(49022);
                AppMethodBeat.i(49033);
                CupidClient service = (CupidClient) YYGlobals.getClient();
                if (YYService.this.bindCount.get() <= 0 || fromYYGlobal) {
                    service.setEnabled(false);
                    service.setVisible(false);
                    if (service.ipcBridge != null) {
                        IpcServer ipcServer = service.ipcBridge;
                        Log.e("IPCServer", "reset called");
                        // Callbacks are copied into a list before the map is cleared, so
                        // unregistering walks a snapshot rather than the live map.
                        List<PushCallBack> list = new LinkedList(ipcServer.pushCallbacks.values());
                        ipcServer.pushCallbacks.clear();
                        for (PushCallBack cb : list) {
                            ipcServer.sender.unregisterPushCallback(cb);
                        }
                    }
                }
                AppMethodBeat.o(49033);
                AppMethodBeat.o(49022);
            }
        });
        AppMethodBeat.o(49030);
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again, which is why onRebind also increments bindCount.
        return true;
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(49031);
        Log.i("YYService", "[YYService]onDestroy");
        super.onDestroy();
        AppMethodBeat.o(49031);
    }
}
