/*
 * The media SDK's NetworkChangeReceiver: on each connectivity
 * broadcast it tells its listeners whether the active network is connected.
 */
package com.ralbevan.mobile.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns each connectivity broadcast into one connected-or-not flag and passes it to every listener
 * that is still reachable. Listeners are held by weak reference, so one that has been garbage
 * collected is skipped without being removed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Anyone adding or removing entries must lock this list, because onReceive walks it while
     * holding that lock.
     */
    public final List<WeakReference<NetworkStateListener>> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as disconnected.
        boolean connected = info != null && info.isConnected();
        // Live listeners are copied out first so the callbacks run outside the lock, and a
        // listener can change the list without a ConcurrentModificationException.
        List<NetworkStateListener> targets = new ArrayList<>();
        synchronized (listeners) {
            for (WeakReference<NetworkStateListener> ref : listeners) {
                NetworkStateListener l = ref.get();
                if (l != null) {
                    targets.add(l);
                }
            }
        }
        for (NetworkStateListener l : targets) {
            l.onNetworkChanged(connected);
        }
    }
}
