/*
 * Holds a ServiceConnection that, once bound by BindServiceTask, wraps the received binder as a
 * YYClient and starts a ping that calls reset() on it every 15 seconds. The daemon field is shared
 * between the connect callback and the ping Runnable. The loop ends when the proxy is missing, its
 * binder is dead, or a call throws RemoteException. A later connection starts a new loop.
 */
package sg.bigo.cupid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.ipc.YYClient;
import sg.bigo.log.Log;

public final class FakeDaemonClient {
    /**
     * Set on connect and never cleared on disconnect, so the ping relies on isBinderAlive to stop.
     */
    YYClient daemon;
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            AppMethodBeat.i(49005);
            Log.i("FakeDaemonClient", "connected");
            FakeDaemonClient.this.daemon = YYClient.YYClientStub.asInterface(service);
            // Ping the daemon every 15 s while its binder is alive
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(49004);
                    // Ends the loop without reposting when there is no proxy or its remote process
                    // has died.
                    if (FakeDaemonClient.this.daemon == null || !FakeDaemonClient.this.daemon.asBinder().isBinderAlive()) {
                        AppMethodBeat.o(49004);
                        return;
                    }
                    try {
                        FakeDaemonClient.this.daemon.reset();
                        Log.i("FakeDaemonClient", "ping from fake client");
                        // Removing any other queued copy of this same Runnable before reposting
                        // leaves only one pending ping.
                        ThreadUtils2.removeCallbacks(this);
                        ThreadUtils2.postDelayed(this, 15000);
                    } catch (RemoteException e) {
                        Log.e("FakeDaemonClient", "fake client ping err!");
                        AppMethodBeat.o(49004);
                        return;
                    }
                    AppMethodBeat.o(49004);
                }
            }, 15000);
            AppMethodBeat.o(49005);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            AppMethodBeat.i(49006);
            // Only logs; a pending ping stops by itself once isBinderAlive turns false.
            Log.e("FakeDaemonClient", "fake client disconnected!");
            AppMethodBeat.o(49006);
        }
    };

    public FakeDaemonClient() {
        AppMethodBeat.i(49008);
        AppMethodBeat.o(49008);
    }
}
