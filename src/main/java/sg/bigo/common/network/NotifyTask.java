/*
 * Carries one connectivity value to one listener when posted to the monitor's main-thread handler.
 */
package sg.bigo.common.network;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class NotifyTask implements Runnable {

    final NetworkMonitor monitor;
    final NetworkListener listener;
    final boolean connected;

    NotifyTask(NetworkMonitor monitor, NetworkListener listener, boolean connected) {
        this.monitor = monitor;
        this.listener = listener;
        this.connected = connected;
    }

    @Override
    public void run() {
        AppMethodBeat.i(27637);
        // Throwables from the listener are printed and swallowed, so a failing listener does not
        // propagate out of run.
        try {
            listener.onNetworkChanged(connected);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        AppMethodBeat.o(27637);
    }
}
