/*
 * On each connectivity broadcast, reads the current connection and Wi-Fi status from NetworkUtils
 * rather than from the intent, and stores them in BusyMonitorCenter, refreshing its busy state on
 * each change.
 */
package sg.bigo.cupid.busy.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.log.Log;

/**
 * 网络状态变化监听。
 * 侦测网络是否可用、是否为wifi
 */

public final class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AppContext.isStrictMode()) {
            Log.i("BusyMonitorCenter", "网络是否可用 = " + NetworkUtils.isNetworkConnected());
        }
        boolean isAvailable = NetworkUtils.isNetworkConnected();
        BusyMonitorCenter center = BusyMonitorCenter.getInstance();
        if (center.networkAvailable != isAvailable) {
            center.networkAvailable = isAvailable;
            center.refreshState();
        }
        // When offline, the Wi-Fi flag keeps its last value; busy is already true, and the next
        // connected broadcast updates it.
        if (!isAvailable) {
            return;
        }
        boolean isWifi = NetworkUtils.isWifiConnected();
        BusyMonitorCenter wifiCenter = BusyMonitorCenter.getInstance();
        if (wifiCenter.wifiAvailable != isWifi) {
            wifiCenter.wifiAvailable = isWifi;
            wifiCenter.refreshState();
        }
    }
}
