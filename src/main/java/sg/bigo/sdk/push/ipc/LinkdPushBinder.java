/*
 * Push binder for the linkd connection. init wires the service client into a token client and the
 * shared config, then registers this object as the linkd listener, so connection-state changes are
 * rebroadcast to the listeners held by the base class. isConnected reads the client's writable
 * state on each call.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.ServiceClient;
import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.listener.ServiceControl;

import sg.bigo.sdk.push.SvcConfigWrapper;
import sg.bigo.sdk.push.proto.PushTokenClient;

public final class LinkdPushBinder extends PushBinderBase implements LinkdConnListener {
    private ServiceClient linkd;

    /**
     * Must run before isConnected can report true, because linkd stays null until here; the
     * base-class fields are set before the listener is registered.
     */
    public final void init(ServiceControl sc, ServiceClient client, SvcConfigWrapper config) {
        AppMethodBeat.i(25487);
        this.linkd = client;
        PushTokenClient tokenService = new PushTokenClient(config, client);
        this.config = config;
        this.tokenService = tokenService;
        sc.setLinkdListener(this);
        AppMethodBeat.o(25487);
    }

    @Override
    public final boolean isConnected() {
        AppMethodBeat.i(25488);
        if (this.linkd == null) {
            AppMethodBeat.o(25488);
            return false;
        }
        boolean isWritable = this.linkd.isWritable();
        AppMethodBeat.o(25488);
        return isWritable;
    }

    @Override
    public final void onLinkdConnCookieChanged(int uid, byte[] cookie) {
    }

    @Override
    public final void onLinkdConnStat(int stat) {
        AppMethodBeat.i(25489);
        // Locking the list stops two state changes from broadcasting at once, since
        // RemoteCallbackList allows only one active broadcast; once beginBroadcast returns, each
        // path calls finishBroadcast exactly once.
        synchronized (this.callbacks) {
            try {
                int i = this.callbacks.beginBroadcast();
                if (i == 0) {
                    this.callbacks.finishBroadcast();
                } else {
                    // A failing listener ends the broadcast for the remaining ones.
                    try {
                        for (int j = 0; j < i; j++) {
                            this.callbacks.getBroadcastItem(j).onConnStatChanged(stat);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        // Unchecked errors still close the broadcast before rethrowing, so later
                        // broadcasts are not blocked.
                        this.callbacks.finishBroadcast();
                        AppMethodBeat.o(25489);
                        throw th;
                    }
                    this.callbacks.finishBroadcast();
                }
            } catch (Throwable th2) {
                AppMethodBeat.o(25489);
                throw th2;
            }
        }
        AppMethodBeat.o(25489);
    }

    @Override
    final int getPushType() {
        // Sent back to clients by the base class as the completion value of token operations.
        return 13;
    }
}
