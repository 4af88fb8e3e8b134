/*
 * Static configuration shared by the keepalive and reconnect schedulers. It holds intent action
 * strings derived from the app package name, plus the target service class and reconnect flag set
 * through configure.
 */
package live.sg.bigo.sdk.network.extra;

import android.app.Service;

import sg.bigo.common.AppInfo;
import sg.bigo.log.Log;

/**
 * Manage the extra strategies such as alarm keepalive and schedule
 * reconnection
 */
public final class NetworkExtras {

    /**
     * Built from the package name when the class loads, so the actions are unique to this app.
     */
    public static final String KEEPALIVE_ACTION = AppInfo.getPackageName() + ".network.extra.KEEPALIVE";

    public static final String RECONNECT_ACTION = AppInfo.getPackageName() + ".network.extra.RECONNECT";
    public static final String RECONNECT_WAKEUP_ACTION = AppInfo.getPackageName() + ".network.extra.RECONNECT_WAKEUP";

    private static Class<? extends Service> serviceComponent;
    static boolean reconnectEnabled;

    /**
     * Must run before any scheduler callback. Until then getServiceComponent logs an error and
     * returns null, and callers skip scheduling.
     */
    public static void configure(Class<? extends Service> serviceComponent, boolean enableReconnect) {
        NetworkExtras.serviceComponent = serviceComponent;
        reconnectEnabled = enableReconnect;
    }

    public static Class<? extends Service> getServiceComponent() {
        if (serviceComponent == null) {
            Log.e("NetworkExtras", "serviceComponent is not set!!!");
        }
        return serviceComponent;
    }
}
