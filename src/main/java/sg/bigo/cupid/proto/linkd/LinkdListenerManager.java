/*
 * Keeps a singleton that fans linkd connection states out to Listener objects, whether they
 * register before or after the YY service is bound. Before binding, listeners wait in
 * pendingListeners, and one bound callback is registered with YYGlobals. When that callback fires,
 * the manager's own LinkdConnListener joins the linkd receiver, the pending listeners get the
 * current state, and they move into listeners. After binding, a new listener goes into listeners
 * and is told the current state at once. Later state changes reach listeners through
 * notifyAndCleanup, which drops one-shot listeners that report finished.
 */
package sg.bigo.cupid.proto.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import live.sg.bigo.svcapi.listener.LinkdConnListener;

import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.statis.startup.StartUpReport;

public class LinkdListenerManager {
    private static volatile LinkdListenerManager instance;

    /**
     * Sets backed by ConcurrentHashMap have weakly consistent iterators, so listeners can be added
     * or removed while notifyAndCleanup iterates without a ConcurrentModificationException.
     */
    private Set<Listener> pendingListeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());
    private Set<Listener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());

    /**
     * Created on the first addListener call made while unbound and reused on later calls, so
     * repeated adds do not register extra bound callbacks.
     */
    private YYGlobals.OnYYServiceBoundListener yyServiceCallback;

    private LinkdConnListener linkdListener = new LinkdConnListener() {
        @Override
        public void onLinkdConnStat(int state) {
            AppMethodBeat.i(48964);
            // The state argument is ignored; the current state is read again from LinkdHelper, so
            // listeners get the value at dispatch time.
            int stat = LinkdHelper.getConnState();
            LinkdListenerManager.this.notifyAndCleanup(LinkdListenerManager.this.listeners, stat);
            AppMethodBeat.o(48964);
        }

        @Override
        public void onLinkdConnCookieChanged(int sessionId, byte[] cookie) {}
    };

    private LinkdListenerManager() {
        AppMethodBeat.i(48966);
        AppMethodBeat.o(48966);
    }

    public static LinkdListenerManager getInstance() {
        AppMethodBeat.i(48967);
        // Double-checked locking; because instance is volatile, a thread that sees it non-null
        // also sees a fully constructed object.
        if (instance == null) {
            synchronized (LinkdListenerManager.class) {
                if (instance == null) {
                    instance = new LinkdListenerManager();
                }
            }
        }
        LinkdListenerManager linkdListenerManager = instance;
        AppMethodBeat.o(48967);
        return linkdListenerManager;
    }

    public void addListener(Listener listener) {
        AppMethodBeat.i(48968);
        if (listener == null) {
            AppMethodBeat.o(48968);
            return;
        }
        if (!YYGlobals.isBound()) {
            if (yyServiceCallback == null) {
                yyServiceCallback = new YYGlobals.OnYYServiceBoundListener() {
                    @Override
                    public void onYYServiceBound(boolean success) {
                        AppMethodBeat.i(48965);
                        YYGlobals.getLinkdReceiver().addListener(linkdListener);

                        // The receiver hookup above has already happened, so state changes still
                        // reach listeners added later even when nothing was pending.
                        if (pendingListeners.isEmpty()) {
                            AppMethodBeat.o(48965);
                            return;
                        }

                        int stat = LinkdHelper.getConnState();
                        notifyAndCleanup(pendingListeners, stat);

                        // Moved after notifying: one-shot listeners that finished were already
                        // removed from pendingListeners by notifyAndCleanup, so only those still
                        // active join listeners.
                        listeners.addAll(pendingListeners);
                        pendingListeners.clear();
                        AppMethodBeat.o(48965);
                    }
                };
                YYGlobals.addBoundListener(yyServiceCallback);
            }
            // Adding the same listener again before binding keeps a single entry, since the set
            // ignores duplicates.
            pendingListeners.add(listener);
        } else {
            // When already bound, the new listener is called at once with the current state
            // instead of waiting for the next change. From now on the manager hears the linkd
            // state changes (the receiver keeps a set, so it is added once).
            YYGlobals.getLinkdReceiver().addListener(linkdListener);
            listeners.add(listener);
            int stat = LinkdHelper.getConnState();

            if (stat == 2) {
                StartUpReport startUpReport;
                StartUpReport.Companion companion = StartUpReport.Companion;
                startUpReport = companion.getInstance();
                if (startUpReport != null) {
                    startUpReport.getLinkdConnectedTs();
                }
            }

            listener.onLinkdConnStat(stat);
            // A one-shot listener that marked itself finished during this first call is removed at
            // once and gets no later states.
            if (listener.oneShot && listener.finished) {
                removeListener(listener);
            }
        }
        AppMethodBeat.o(48968);
    }

    /**
     * Callback only once.
     *
     * @param listener such as {@link Listener}
     */
    public void addOneShotListener(Listener listener) {
        AppMethodBeat.i(48969);
        if (listener == null) {
            AppMethodBeat.o(48969);
            return;
        }
        // The flag is set before adding so the first dispatch already treats the listener as
        // one-shot; it is removed only once it also sets finished, so oneShot alone does not stop
        // calls.
        listener.oneShot = true;
        addListener(listener);
        AppMethodBeat.o(48969);
    }

    public void removeListener(Listener listener) {
        AppMethodBeat.i(48970);
        if (listener == null) {
            AppMethodBeat.o(48970);
            return;
        }
        // The pending set is searched first, then the active one; a listener found in neither is
        // ignored.
        if (pendingListeners.contains(listener)) {
            pendingListeners.remove(listener);
        } else {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
        AppMethodBeat.o(48970);
    }

    private void notifyAndCleanup(Set<Listener> listeners, int stat) {
        AppMethodBeat.i(48971);
        if (stat == 2) {
            StartUpReport startUpReport;
            StartUpReport.Companion companion = StartUpReport.Companion;
            startUpReport = companion.getInstance();
            if (startUpReport != null) {
                startUpReport.getLinkdConnectedTs();
            }
        }

        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Listener listener = iterator.next();
            listener.onLinkdConnStat(stat);
            if (listener.oneShot && listener.finished) {
                // Removes from the set that was passed in, pending or active, through the
                // concurrent set's own iterator.
                iterator.remove();
            }
        }
        AppMethodBeat.o(48971);
    }
}
