/*
 * Watches the platform connectivity broadcast and tells weakly held listeners, on the main thread,
 * whenever availability or network type changes. init registers the receiver once and records the
 * starting state. onReceive compares fresh readings with the stored connected and networkType
 * fields and updates them. It then notifies at once, or schedules notifyTask after 500 ms when
 * connectivity is reported but not yet usable. Both paths go through notifyListeners, which posts
 * one NotifyTask per live listener.
 */
package sg.bigo.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.util.NetworkUtils;

public final class NetworkMonitor implements NetworkWatcher {

    private static NetworkMonitor instance = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(27636);

            //check network available
            boolean isAvailable;
            try {
                // The extra is used when present, inverted because it is true when there is no
                // connectivity.
                if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                    isAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                } else {
                    isAvailable = NetworkUtils.isNetworkAvailable(context);
                }
            } catch (Exception e) {
                // Any failure while reading availability is treated as connected.
                isAvailable = true;
                e.printStackTrace();
            }

            int type = NetworkUtils.getNetworkType(NetworkMonitor.this.context);
            // Skips only when both values match; for example, switching network type while still
            // connected updates the fields and notifies listeners with true again.
            if (NetworkMonitor.this.connected == isAvailable && NetworkMonitor.this.networkType == type) {
                AppMethodBeat.o(27636);
                return;
            }
            NetworkMonitor.this.connected = isAvailable;
            NetworkMonitor.this.networkType = type;
            Logger.debug("NetworkReceiver", "network change, has connectivity ->" + connected);

            // Drops any pending delayed notification, so only the decision for this latest change
            // takes effect.
            handler.removeCallbacks(notifyTask);

            if (connected) {
                // connectivity reported but not usable yet: retry after a short delay
                if (!NetworkUtils.isNetworkConnected(NetworkMonitor.this.context)) {
                    Logger.debug("NetworkReceiver", "network is not stabled yet");
                    // notifyTask reads connected when it runs 500 ms later and does not recheck
                    // stability, so it reports whatever value the field holds at that moment.
                    handler.postDelayed(notifyTask, 500L);
                    AppMethodBeat.o(27636);
                    return;
                }

                notifyListeners(connected);
            } else {
                notifyListeners(connected);
            }
            AppMethodBeat.o(27636);
        }
    };

    /**
     * Set once by init; a non-null value marks the monitor as initialised.
     */
    Context context;
    /**
     * Package-visible and read by notifyTask when it runs, as well as by the receiver.
     */
    boolean connected;
    int networkType;
    final Runnable notifyTask = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(27638);
            notifyListeners(connected);
            AppMethodBeat.o(27638);
        }
    };

    private NetworkMonitor() {
        AppMethodBeat.i(27639);
        handler = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(27639);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NetworkWatcher getInstance() {
        AppMethodBeat.i(27640);
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        NetworkMonitor networkMonitor = instance;
        AppMethodBeat.o(27640);
        return networkMonitor;
    }

    @Override
    public void init(Context context) {
        AppMethodBeat.i(27641);
        // Later calls return without registering again or replacing the context.
        if (this.context != null) {
            AppMethodBeat.o(27641);
            return;
        }

        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);

        // Baseline for the receiver's change check, so the first broadcast notifies only if its
        // reading differs from this one.
        this.connected = NetworkUtils.isNetworkAvailable(this.context);
        this.networkType = NetworkUtils.getNetworkType(this.context);
        AppMethodBeat.o(27641);
    }

    /**
     * Held weakly; listeners that have been garbage collected are pruned during notifyListeners.
     */
    private final List<WeakReference<NetworkListener>> listeners = new ArrayList<WeakReference<NetworkListener>>();
    /**
     * Main-looper handler assigned in the constructor; it runs every NotifyTask and the delayed
     * notifyTask.
     */
    final Handler handler;

    @Override
    public void addListener(NetworkListener listener) {
        AppMethodBeat.i(27642);
        if (listener == null) {
            AppMethodBeat.o(27642);
            return;
        }

        synchronized (this.listeners) {
            Iterator<WeakReference<NetworkListener>> iter = this.listeners.iterator();
            while (iter.hasNext()) {
                WeakReference<NetworkListener> ref = iter.next();
                // A listener already registered, compared by equals, is not added again.
                if (listener.equals(ref.get())) {
                    AppMethodBeat.o(27642);
                    return;
                }
            }
            this.listeners.add(new WeakReference<NetworkListener>(listener));
        }
        AppMethodBeat.o(27642);
    }

    private void notifyListeners(boolean isConnected) {
        AppMethodBeat.i(27643);
        synchronized (listeners) {
            Iterator<WeakReference<NetworkListener>> iter = listeners.iterator();
            while (iter.hasNext()) {
                NetworkListener listener = iter.next().get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                // Callbacks are posted rather than run, so listener code never executes while the
                // list lock is held.
                handler.post(new NotifyTask(this, listener, isConnected));
            }
        }
        AppMethodBeat.o(27643);
    }
}
