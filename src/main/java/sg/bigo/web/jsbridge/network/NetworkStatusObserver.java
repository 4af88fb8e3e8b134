/*
 * Observable named setNetworkStatusHandler that pushes {"networkStatus": true or false} to
 * subscribed pages whenever connectivity flips. start registers a connectivity broadcast receiver
 * and records the current state as the baseline. The receiver compares each broadcast with that
 * baseline and posts a notification only on a change, and stop unregisters the receiver.
 */
package sg.bigo.web.jsbridge.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.web.jsbridge.core.EventSource;
import sg.bigo.web.jsbridge.json.JsonUtils;

public final class NetworkStatusObserver extends EventSource {
    /**
     * Static, so the last known state is shared by every instance rather than held per view.
     */
    static boolean connected;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean nowConnected = NetworkUtils.isNetworkConnected();
                // Broadcasts that leave the state unchanged send nothing; e.g. with connected
                // true, a broadcast reading false sends networkStatus false once.
                if(nowConnected != connected){
                    connected = nowConnected;
                    final JSONObject payload = new JSONObject();
                    JsonUtils.putValue(payload, "networkStatus", nowConnected);

                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public final void run() {
                            notifyHandlers(payload);
                        }
                    });
                }
            }
        }
    };

    @Override
    public final String getName() {
        return "setNetworkStatusHandler";
    }

    @Override
    public final void start() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        AppContext.getApplicationContext().registerReceiver(receiver, intentFilter);

        connected = NetworkUtils.isNetworkConnected();
    }

    @Override
    public final void stop() {
        // Unregistering a receiver that is not registered throws; JsBridge's active flag makes
        // stop run only after start.
        AppContext.getApplicationContext().unregisterReceiver(receiver);
    }

}
