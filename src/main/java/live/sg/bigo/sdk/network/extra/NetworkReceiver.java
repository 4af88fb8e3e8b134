/*
 * Singleton broadcast receiver that turns connectivity broadcasts into listener callbacks. Each
 * broadcast is reduced to a connected flag and a network type. Listeners are notified only when
 * either value differs from the last one stored. Listeners are held weakly, deduplicated by
 * equals, pruned when collected, and always called on the main looper. A connected report that
 * IpUtil does not yet confirm is delayed by 500 ms.
 */
package live.sg.bigo.sdk.network.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import live.sg.bigo.svcapi.options.NetworkStateListener;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.util.IpUtil;

/**
 * Receives connectivity broadcasts and dispatches network state changes
 * to the registered listeners on the main thread.
 */
public class NetworkReceiver extends BroadcastReceiver implements NetworkStateRegistry {

    /**
     * Created on the first getInstance call.
     */
    private static NetworkReceiver instance;

    /**
     * Weak references keep registration from holding listeners alive. All access synchronizes on
     * this list.
     */
    private final List<WeakReference<NetworkStateListener>> listeners;

    private final Handler handler;

    /**
     * Reads networkConnected when it runs rather than when it was posted, so a delayed notice
     * reports the latest state.
     */
    private final Runnable delayedNotifier = new Runnable() {
        @Override
        public void run() {
            notifyListeners(networkConnected);
        }
    };

    /**
     * onReceive uses this field, not the broadcast's context, for network type and connection
     * checks, so it must be assigned before broadcasts arrive.
     */
    public Context context;

    public boolean networkConnected = false;

    public int networkType;

    private NetworkReceiver() {
        listeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays true if the lookup below throws.
        boolean connected = true;
        try {
            if (intent.hasExtra("noConnectivity")) {
                // The extra is true when there is no connectivity, so its negation is the
                // connected flag.
                connected = !intent.getBooleanExtra("noConnectivity", false);
            } else {
                connected = IpUtil.isNetworkAvailable(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int netType = IpUtil.getNetworkType(this.context);
        // For example, a switch from wifi to mobile while staying connected changes only the type,
        // and listeners are still notified.
        if (!(networkConnected == connected && networkType == netType)) {
            networkConnected = connected;
            networkType = netType;
            new StringBuilder("network change, has connectivity ->").append(connected);
            // Drops any pending delayed notice so an older change cannot be reported after this
            // one.
            handler.removeCallbacks(delayedNotifier);
            if (connected) {
                // The broadcast says connected but IpUtil does not confirm yet, so the notice
                // waits 500 ms and then reports whatever the field holds.
                if (!IpUtil.isNetworkConnected(this.context)) {
                    handler.postDelayed(delayedNotifier, 500);
                } else {
                    notifyListeners(networkConnected);
                }
            } else {
                notifyListeners(networkConnected);
            }
        }
    }

    @Override
    public final void addNetworkListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        final List<WeakReference<NetworkStateListener>> listeners = this.listeners;
        synchronized (listeners) {
            for (WeakReference<NetworkStateListener> wl : this.listeners) {
                if (listener.equals(wl.get())) {
                    // Already exists
                    return;
                }
            }
            this.listeners.add(new WeakReference<>(listener));
        }
    }

    public final void removeListener(NetworkStateListener listener) {
        if (listener == null) {
            return;
        }
        final List<WeakReference<NetworkStateListener>> listeners = this.listeners;
        synchronized (listeners) {
            for (Iterator<WeakReference<NetworkStateListener>> iter = this.listeners.iterator(); iter.hasNext(); ) {
                WeakReference<NetworkStateListener> wl = iter.next();
                if (listener.equals(wl.get())) {
                    // Only the first match is removed; the loop stops after it.
                    wl.clear();
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Runs on the caller's thread under the list lock, while each callback is posted separately to
     * the main looper. Cleared references are pruned here. A Throwable from one listener is
     * swallowed so the others still run.
     */
    private void notifyListeners(final boolean connected) {
        final List<WeakReference<NetworkStateListener>> listeners = this.listeners;
        synchronized (listeners) {
            for (Iterator<WeakReference<NetworkStateListener>> iter = this.listeners.iterator(); iter.hasNext(); ) {
                WeakReference<NetworkStateListener> wl = iter.next();
                final NetworkStateListener listener = wl.get();
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNetworkStateChanged(connected);
                            } catch (Throwable e) {
                                // Just in case someone don't catch its own exception
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    iter.remove();
                }
            }
        }
    }
}
