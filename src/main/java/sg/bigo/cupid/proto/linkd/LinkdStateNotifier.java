/*
 * Keeps a set of LinkdConnListener and, whenever its BroadcastReceiver gets an intent, reads the
 * current state from LinkdHelper and passes it to each listener. Adds and removes lock the set,
 * and dispatch works on a copy taken under that lock, so a listener may add or remove listeners
 * while it is being called.
 */
package sg.bigo.cupid.proto.linkd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import live.sg.bigo.svcapi.listener.LinkdConnListener;

/**
 * Dispatches linkd connection state to the registered listeners.
 */
public final class LinkdStateNotifier {
    public Context context;

    /** to listen linkd status */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(48960);
            // Skips the state query entirely when no listener is registered.
            if (listeners.isEmpty()) {
                AppMethodBeat.o(48960);
                return;
            }
            // The intent's contents are not read; the state always comes from LinkdHelper.
            int linkdStat = LinkdHelper.getConnState();
            List<LinkdConnListener> list = new ArrayList<>();
            synchronized (listeners) {
                list.addAll(listeners);
            }
            // Listeners run outside the lock, so their code never holds it and cannot block add or
            // remove.
            for (LinkdConnListener listener : list) {
                listener.onLinkdConnStat(linkdStat);
            }
            AppMethodBeat.o(48960);
        }
    };

    /**
     * Pool, Elements is distinct.
     */
    final HashSet<LinkdConnListener> listeners = new HashSet<>();

    public LinkdStateNotifier() {
        AppMethodBeat.i(48961);
        AppMethodBeat.o(48961);
    }

    /**
     * adds linkd state listener
     * @param listener Listener
     */
    public final void addListener(LinkdConnListener listener) {
        AppMethodBeat.i(48962);
        synchronized (listeners) {
            // One entry per listener (by equals), so adding the same listener twice still means
            // one call per broadcast.
            listeners.add(listener);
        }
        AppMethodBeat.o(48962);
    }

    /**
     * removes linkd state listener
     * @param listener Listener
     */
    public final void removeListener(LinkdConnListener listener) {
        AppMethodBeat.i(48963);
        synchronized (listeners) {
            listeners.remove(listener);
        }
        AppMethodBeat.o(48963);
    }
}
