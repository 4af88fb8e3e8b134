/*
 * Broadcast receiver that works out the connection state and network type from each connectivity
 * broadcast. It ignores broadcasts that change neither value and tells the listener of changes on
 * the HttpWorker thread. Any pending notification is cancelled first, so only the latest state is
 * delivered. A connected state that is not yet mobile or wifi is reported after 500 ms; other
 * changes are posted at once. The listener receives the connected field as it stands when the task
 * runs.
 */
package sg.bigo.bigohttp.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.utils.NetworkInfoUtils;

public class NetworkReceiver extends BroadcastReceiver {
    public boolean connected;
    public int networkType;
    public NetworkStateListener listener;
    /**
     * A single runnable instance, so removeCallbacks can cancel a pending notification before a
     * new one is posted.
     */
    private final Runnable notifyTask;

    public NetworkReceiver() {
        AppMethodBeat.i(10242);
        this.listener = null;
        this.notifyTask = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(10241);
                if (NetworkReceiver.this.listener != null) {
                    NetworkReceiver.this.listener.onNetworkStateChanged(NetworkReceiver.this.connected);
                }
                AppMethodBeat.o(10241);
            }
        };
        AppMethodBeat.o(10242);
    }

    @Override
    public void onReceive(Context context, Intent intentConnectivityChange) {
        AppMethodBeat.i(10243);
        // If the lookup throws, the state defaults to connected.
        boolean connectedTemp = true;
        try {
            // The "noConnectivity" extra decides the state when it is present; otherwise
            // NetworkInfoUtils is asked.
            if (intentConnectivityChange.hasExtra("noConnectivity")) {
                connectedTemp = !intentConnectivityChange.getBooleanExtra("noConnectivity", false);
            } else {
                connectedTemp = NetworkInfoUtils.isNetworkConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int networkTypeTemp = getNetworkType();
        // A broadcast with the same state and type as last time returns early, so repeated
        // broadcasts do not notify twice.
        if (this.connected == connectedTemp && this.networkType == networkTypeTemp) {
            AppMethodBeat.o(10243);
            return;
        }
        this.connected = connectedTemp;
        this.networkType = networkTypeTemp;
        HttpLogger.debug("NetworkReceiver", "network change, has connectivity ->" + connectedTemp);
        HttpWorker.getHandler().removeCallbacks(this.notifyTask);
        if (connectedTemp) {
            if (NetworkInfoUtils.isMobileOrWifiConnected()) {
                HttpWorker.getHandler().post(this.notifyTask);
                AppMethodBeat.o(10243);
                return;
            }
            HttpLogger.debug("NetworkReceiver", "network is not stabled yet");
            // Delayed by 500 ms; a broadcast arriving in the meantime cancels this post and posts
            // its own.
            HttpWorker.getHandler().postDelayed(this.notifyTask, 500);
            AppMethodBeat.o(10243);
            return;
        }
        HttpWorker.getHandler().post(this.notifyTask);
        AppMethodBeat.o(10243);
    }

    public static int getNetworkType() {
        AppMethodBeat.i(10244);
        int networkType = NetworkInfoUtils.getNetworkType();
        // Type 4 is reported as 3, so a switch between those two alone does not count as a change
        // in onReceive.
        if (networkType == 4) {
            networkType = 3;
        }
        AppMethodBeat.o(10244);
        return networkType;
    }
}
