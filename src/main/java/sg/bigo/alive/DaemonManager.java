/*
 * Keeps a set of app services running by binding to each one that is not already running under
 * this process's uid, and restarts a daemon service when a binding drops. bindServices checks each
 * service name with isServiceAlive, then binds through the one shared ServiceConnection. That
 * connection's disconnect and binding-died callbacks both call startDaemonService, which shares
 * bindFailCount with every other restart. The manager is a lazily created singleton, so all
 * bindings and the counter belong to one instance.
 */
package sg.bigo.alive;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.List;

import sg.bigo.alive.info.DaemonInfo;
import sg.bigo.alive.service.DaemonService;
import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.common.ProcessUtils;
import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

/**
 * Every method pairs AppMethodBeat.i at entry with AppMethodBeat.o under the same id on each
 * return path, including early returns, so Matrix trace entries and exits stay matched.
 */
public final class DaemonManager {
    private static DaemonManager instance;
    public DaemonInfo daemonInfo;
    /**
     * Counts restarts since the last reset. onServiceConnected leaves it alone, so a successful
     * reconnect does not clear it.
     */
    private int bindFailCount;
    /**
     * One connection object is passed to every bindService call, so a drop on any bound service
     * triggers the same restart path.
     */
    private ServiceConnection serviceConnection;

    // Restarts the daemon service after a lost binding; gives up and resets the counter after five attempts.
    static void startDaemonService(DaemonManager manager) {
        AppMethodBeat.i(10049);
        // Worked sequence: calls one to five raise the counter from 0 to 5 and each starts the
        // service. The sixth call sees 5, resets to 0 and starts nothing. The seventh call starts
        // again.
        int count = manager.bindFailCount;
        if (count >= 5) {
            manager.bindFailCount = 0;
            Log.e("daemon_alive", "startDaemonService1 bind fail");
            AppMethodBeat.o(10049);
            return;
        }
        manager.bindFailCount = count + 1;
        // Always targets DaemonService, not the service whose binding dropped, and tags the intent
        // with the current process name.
        Intent intent = new Intent(AppContext.getApplicationContext(), DaemonService.class);
        intent.putExtra("process_source", ProcessUtils.getProcessName());
        // Any exception from startService is logged with the SDK level and swallowed, so the
        // connection callback never throws.
        try {
            AppContext.getApplicationContext().startService(intent);
        } catch (Exception e) {
            TraceLog.e("daemon_alive", "startDaemonService1 VERSION=" + Build.VERSION.SDK_INT + " e = " + e);
        }
        new StringBuilder("startDaemonService1 mCountBindFail =").append(manager.bindFailCount);
        AppMethodBeat.o(10049);
    }

    private DaemonManager() {
        AppMethodBeat.i(10045);
        // Built once in the constructor so every bind and unbind of this manager uses the same
        // callback identity.
        this.serviceConnection = new ServiceConnection() {

            @Override // android.content.ServiceConnection
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                AppMethodBeat.i(10042);
                TraceLog.i("daemon_alive", "onServiceConnected , name = " + componentName.getClassName() + " " + iBinder);
                AppMethodBeat.o(10042);
            }

            @Override // android.content.ServiceConnection
            public final void onServiceDisconnected(ComponentName componentName) {
                AppMethodBeat.i(10043);
                TraceLog.i("daemon_alive", "onServiceDisconnected , name = " + componentName.getClassName());
                DaemonManager.startDaemonService(DaemonManager.this);
                AppMethodBeat.o(10043);
            }

            @Override // android.content.ServiceConnection
            public final void onBindingDied(ComponentName componentName) {
                AppMethodBeat.i(10044);
                TraceLog.i("daemon_alive", "onBindingDied , name = " + componentName.getClassName());
                DaemonManager.startDaemonService(DaemonManager.this);
                AppMethodBeat.o(10044);
            }
        };
        AppMethodBeat.o(10045);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DaemonManager getInstance() {
        AppMethodBeat.i(10046);
        if (instance == null) {
            instance = new DaemonManager();
        }
        DaemonManager daemonManager = instance;
        AppMethodBeat.o(10046);
        return daemonManager;
    }

    public final void bindServices(DaemonInfo info, Context context, String action) {
        // 1 is Context.BIND_AUTO_CREATE. On API 14 and above it becomes 33, which is
        // BIND_AUTO_CREATE plus BIND_ABOVE_CLIENT (32).
        int flags = 1;
        AppMethodBeat.i(10047);
        // A null info, an empty service list or an empty package name ends the call without
        // binding anything.
        if (info == null || CollectionUtils.isEmpty(info.getServiceInfo())) {
            AppMethodBeat.o(10047);
            return;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            AppMethodBeat.o(10047);
            return;
        }
        TraceLog.i("daemon_alive", "binderServices , action = " + action + " pkgName = " + packageName);
        // One intent is reused for every service. The action stays fixed while setClassName
        // replaces the target on each pass.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        for (String serviceName : info.getServiceInfo()) {
            // Services already running under this uid are skipped, so repeated calls bind only the
            // missing ones.
            if (!isServiceAlive(serviceName)) {
                Log.i("daemon_alive", "binderServices start pkgName =" + packageName + " serviceName = " + serviceName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    flags = 33;
                }
                intent.setClassName(packageName, serviceName);
                // Below Android O the service is started as well as bound. From O on only the bind
                // is made, because starting a service from the background there can throw
                // IllegalStateException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(intent);
                }
                context.bindService(intent, this.serviceConnection, flags);
            }
        }
        AppMethodBeat.o(10047);
    }

    /**
     * Returns true only when a running service has both this process's uid and exactly this class
     * name. A missing ActivityManager, an empty list, a uid of 0 or less, or a SecurityException
     * all yield false.
     */
    private static boolean isServiceAlive(String serviceName) {
        boolean alive = false;
        AppMethodBeat.i(10048);
        try {
            ActivityManager activityManager = (ActivityManager) AppContext.getSystemService("activity");
            if (activityManager != null) {
                // Integer.MAX_VALUE asks for every running service, so no match is cut off by a
                // limit.
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
                if (!CollectionUtils.isEmpty(runningServices)) {
                    int processUid = ProcessUtils.getProcessUid();
                    if (processUid > 0) {
                        Iterator<ActivityManager.RunningServiceInfo> it = runningServices.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                ActivityManager.RunningServiceInfo next = it.next();
                                if (processUid == next.uid && TextUtils.equals(serviceName, next.service.getClassName())) {
                                    alive = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            new StringBuilder("isAlive = ").append(alive).append(" serviceName = ").append(serviceName);
            AppMethodBeat.o(10048);
            return alive;
        } catch (SecurityException e) {
            AppMethodBeat.o(10048);
            return false;
        }
    }
}
