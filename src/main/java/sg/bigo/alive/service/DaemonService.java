/*
 * Centre of the keep-alive flow, reached either by startService or by the startDaemonService
 * binder call from KeepAliveReceiver and AliveJobService. On creation it tries to go foreground in
 * a way that depends on the API level, then opens the "alive_service" preferences. Every start and
 * every binder call ends in handleIntent, which picks the settings in this order: a DaemonInfo
 * sent with "daemon_init", else the one DaemonManager already holds, else one rebuilt from
 * preferences. It then passes those settings, this service and the action to
 * DaemonManager.bindServices.
 */
package sg.bigo.alive.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;

import sg.bigo.alive.DaemonManager;
import sg.bigo.alive.IDaemonService;
import sg.bigo.alive.helper.ForegroundHelper;
import sg.bigo.alive.info.DaemonInfo;
import sg.bigo.alive.info.DaemonServiceInfo;
import sg.bigo.alive.state.AliveState;
import sg.bigo.common.ComponentUtils;
import sg.bigo.common.PreferenceUtils;
import sg.bigo.common.ReflectUtils;
import sg.bigo.log.TraceLog;

public final class DaemonService extends Service {
    /**
     * onBind returns this for every intent. startDaemonService wraps the source string as a bare
     * Intent action, so no extras reach handleIntent and the "daemon_init" branch never runs on
     * the binder path.
     */
    IDaemonService.DaemonServiceStub binder;
    /**
     * Set in onCreate and cleared by the first onStartCommand, so the creation block there runs
     * once per service instance.
     */
    private boolean created;
    private boolean bindingReady;
    /**
     * Assigned in onCreate and read in handleIntent. This relies on the platform calling onCreate
     * before onStartCommand or onBind.
     */
    private SharedPreferences preferences;

    public DaemonService() {
        AppMethodBeat.i(10074);
        this.created = false;
        this.bindingReady = false;
        this.binder = new IDaemonService.DaemonServiceStub() {
            @Override
            public final void startDaemonService(String source) {
                AppMethodBeat.i(10073);
                DaemonService.this.handleIntent(new Intent(source));
                AppMethodBeat.o(10073);
            }
        };
        AppMethodBeat.o(10074);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        AppMethodBeat.i(10075);
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Old platforms: call the foreground APIs reflectively, falling back to setForeground
            try {
                // Looks up startForeground by reflection and calls it with id 1024 and an empty
                // Notification. If the lookup or the call throws, it tries setForeground(true) and
                // ignores any failure there.
                ReflectUtils.getDeclaredMethodRecursively(Service.class, "startForeground", Integer.TYPE, Notification.class).invoke(this, 1024, new Notification());
            } catch (Throwable e) {
                try {
                    ReflectUtils.getDeclaredMethodRecursively(Service.class, "setForeground", Boolean.TYPE).invoke(this, Boolean.TRUE);
                } catch (Throwable ignored) {
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // Go foreground, then let InnerService take over the same notification id and stop itself
            ForegroundHelper.startForegroundNotification(this);
            // From API 25 on, neither branch runs and this service does not go foreground.
            ComponentUtils.startServiceQuietly(new Intent(this, InnerService.class));
        }
        this.preferences = PreferenceUtils.getSharedPreferences("alive_service", Context.MODE_PRIVATE);
        this.created = true;
        AppMethodBeat.o(10075);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppMethodBeat.i(10076);
        // Null when the intent has no "process_source" extra; it is only used for logging.
        String processSource = intent == null ? "" : intent.getStringExtra("process_source");
        if (this.created) {
            this.created = false;
            String action;
            if (intent == null) {
                // A sticky service that the system restarts gets a null intent; it is labelled
                // "START_STICKY" here.
                action = "START_STICKY";
            } else {
                action = intent.getAction();
            }
            // The shared AliveState is created lazily on the first start after creation and kept
            // for later starts.
            if (AliveState.instance == null) {
                AliveState.instance = new AliveState();
            }
            AliveState aliveState = AliveState.instance;
            TextUtils.isEmpty(action);
            new StringBuilder("DaemonService create , processSource=").append(processSource).append(" action = ").append(action);
        }
        TraceLog.i("daemon_alive", "DaemonService onStartCommand start , processSource=" + processSource);
        handleIntent(intent);
        AppMethodBeat.o(10076);
        // Returns 1, START_STICKY, so the system may recreate the service after killing it. That
        // restart delivers the null intent handled above.
        return 1;
    }

    public final void handleIntent(Intent intent) {
        AppMethodBeat.i(10077);
        boolean booleanExtra = intent != null && intent.getBooleanExtra("daemon_init", false);
        if (booleanExtra) {
            DaemonInfo daemonInfo = (DaemonInfo) intent.getParcelableExtra("daemon_info");
            DaemonManager.getInstance().daemonInfo = daemonInfo;
            // The names are saved as a set, so duplicates collapse and order is lost. The restore
            // path below rebuilds the list from that set.
            HashSet hashSet = new HashSet(daemonInfo.getServiceInfo());
            // apply() writes asynchronously, but DaemonManager is updated first, so this process
            // sees the new settings at once.
            this.preferences.edit().putStringSet("k_s_n", hashSet).putBoolean("k_alive_job", daemonInfo.isJobAlive()).apply();
            new StringBuilder("bindAliveService init save ").append(daemonInfo);
        }
        DaemonInfo daemonInfo2 = DaemonManager.getInstance().daemonInfo;
        if (daemonInfo2 == null) {
            // Not initialised in this process: restore the last saved configuration
            DaemonServiceInfo daemonServiceInfo = new DaemonServiceInfo(this.preferences.getStringSet("k_s_n", new HashSet()));
            daemonInfo2 = new DaemonInfo(daemonServiceInfo);
            // With nothing saved, the service list is empty and the job flag defaults to true,
            // which matches DaemonInfo's own default.
            daemonInfo2.setJobAlive(this.preferences.getBoolean("k_alive_job", true));
            DaemonManager.getInstance().daemonInfo = daemonInfo2;
            new StringBuilder("bindAliveService no init, data from Preferences ").append(daemonInfo2);
        }
        // On the binder path this is the caller's source string, for example "action_broadcast". A
        // null intent gives "".
        String action = intent == null ? "" : intent.getAction();
        DaemonManager.getInstance().bindServices(daemonInfo2, this, action);
        AppMethodBeat.o(10077);
    }
}
