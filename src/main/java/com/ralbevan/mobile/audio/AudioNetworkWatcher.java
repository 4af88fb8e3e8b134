/*
 * Debounces connectivity changes before telling an audio listener. register adds this watcher to
 * the receiver's list of weak listener references and registers the receiver for connectivity
 * broadcasts. Each onNetworkChanged call after the first cancels any pending settle callback and,
 * if connected, posts it again for 3000 ms later. The listener therefore hears only after three
 * seconds with no further change while connected. unregister empties the receiver's list,
 * unregisters the receiver and cancels the pending callback.
 */
package com.ralbevan.mobile.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.ralbevan.mobile.audio.listener.AudioStateListener;
import com.ralbevan.mobile.video.thread.HandlerProvider;
import com.ralbevan.mobile.video.network.NetworkChangeReceiver;
import com.ralbevan.mobile.video.network.NetworkStateListener;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

/**
 * Watches connectivity changes and notifies the listener once the network
 * has stayed connected for three seconds.
 */
public final class AudioNetworkWatcher implements NetworkStateListener {
    private Context context;
    private NetworkChangeReceiver receiver;
    public AudioStateListener listener;
    private Handler handler;
    /**
     * onNetworkChanged and unregister cancel through removeCallbacks, so they must pass this same
     * instance.
     */
    private Runnable settleRunnable = new Runnable() {
        @Override
        public final void run() {
            AppMethodBeat.i(27041);
            if (listener != null) {
                listener.onStateChanged();
            }
            AppMethodBeat.o(27041);
        }
    };
    /**
     * True after construction and after every register, so the next change only clears this flag
     * and leaves any pending callback alone.
     */
    private boolean skipNext = true;
    /**
     * Lets unregister skip unregisterReceiver when register has not run, or after an earlier
     * unregister.
     */
    private boolean registered = false;

    public AudioNetworkWatcher(Context priContext) {
        AppMethodBeat.i(27042);
        context = priContext;
        receiver = new NetworkChangeReceiver();
        handler = HandlerProvider.getHandler();
        AppMethodBeat.o(27042);
    }

    public final void register() {
        AppMethodBeat.i(27043);
        List<WeakReference<NetworkStateListener>> listeners = receiver.listeners;
        synchronized (listeners) {
            if (receiver.listeners != null) {
                // Add this watcher only if it is not registered yet.
                Iterator<WeakReference<NetworkStateListener>> iterator = receiver.listeners.iterator();
                boolean present = false;
                while (iterator.hasNext()) {
                    // A reference whose watcher was collected yields null, so it never matches
                    // this watcher.
                    if (equals(iterator.next().get())) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    // A weak reference means this list entry alone does not keep the watcher
                    // reachable.
                    receiver.listeners.add(new WeakReference<NetworkStateListener>(this));
                }
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
        skipNext = true;
        AppMethodBeat.o(27043);
    }

    public final void unregister() {
        AppMethodBeat.i(27044);
        List<WeakReference<NetworkStateListener>> listeners = receiver.listeners;
        synchronized (listeners) {
            if (receiver.listeners != null) {
                for (WeakReference<NetworkStateListener> reference : receiver.listeners) {
                    // Clears every entry in the list, not only this watcher's.
                    reference.clear();
                }
                receiver.listeners.clear();
            }
        }
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        // Without this, a callback posted before unregister could still reach the listener.
        handler.removeCallbacks(settleRunnable);
        AppMethodBeat.o(27044);
    }

    // === NetworkStateListener ===
    @Override
    public final void onNetworkChanged(boolean connected) {
        AppMethodBeat.i(27045);
        // The first change after registering is ignored.
        if (skipNext) {
            skipNext = false;
            AppMethodBeat.o(27045);
            return;
        }
        // Each change restarts the window: connected at 0 s and disconnected at 1 s cancels the
        // callback, and connected again at 2 s fires it at 5 s.
        handler.removeCallbacks(settleRunnable);
        if (connected) {
            handler.postDelayed(settleRunnable, 3000);
        }
        AppMethodBeat.o(27045);
    }
}
