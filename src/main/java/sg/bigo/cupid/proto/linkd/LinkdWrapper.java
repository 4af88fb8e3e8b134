/*
 * Serves the LinkdService binder interface by forwarding to a ServiceControl: status, session
 * state and writability map directly, and registerLoginListener starts a login through
 * setUserInfo. Each login request opens a SessionStatManager session and ends it with the result
 * code when the ServiceControl answers. Code 0 is reported as onLoginSuccess and any other code as
 * onLoginResult with the message from result_data; disconnect only logs.
 */
package sg.bigo.cupid.proto.linkd;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.listener.ServiceControl;

import sg.bigo.cupid.ipc2.LinkdService;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.log.Log;

public final class LinkdWrapper extends LinkdService.Stub {
    private ServiceControl serviceControl;

    public LinkdWrapper(ServiceControl serviceControl) {
        this.serviceControl = serviceControl;
    }

    @Override
    public int getStatus() throws RemoteException {
        AppMethodBeat.i(48984);
        int status = serviceControl.getStatus();
        AppMethodBeat.o(48984);
        return status;
    }

    @Override
    public int getSessionId() throws RemoteException {
        AppMethodBeat.i(48985);
        // The ServiceControl session state is returned as the session id, which
        // LinkdHelper.getLinkdStatus passes on.
        int sessionId = serviceControl.getSessionState();
        AppMethodBeat.o(48985);
        return sessionId;

    }

    @Override
    public void disconnect() throws RemoteException {
        AppMethodBeat.i(48986);
        Log.e("mark", "LinkdWrapper.diagnose not implemented");
        AppMethodBeat.o(48986);
    }

    @Override
    public void registerLoginListener(final LoginResultListener listener) throws RemoteException {
        AppMethodBeat.i(48987);
        // This session id links the request to its result: it is given to setUserInfo and used
        // again in the callback to end the same session.
        final String sessionId = SessionStatManager.getInstance().startSession((byte) 4);
        Log.i("LinkdWrapper", "linkd connect request");

        serviceControl.setUserInfo(sessionId, new ResultCallback2() {
            @Override
            public void onResult(Bundle data) {
                AppMethodBeat.i(48983);
                // Bundle.getInt returns 0 when result_code is missing, which the code below treats
                // as success.
                int code = data.getInt("result_code");
                // Ended before the null-listener check, so the stats session is closed even when
                // no listener was passed.
                SessionStatManager.getInstance().endSession(sessionId, code);
                String msg = data.getString("result_data");

                if (listener == null) {
                    AppMethodBeat.o(48983);
                    return;
                }

                if (code == 0) {
                    try {
                        listener.onLoginSuccess();
                        AppMethodBeat.o(48983);
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        AppMethodBeat.o(48983);
                        return;
                    }
                }
                try {
                    // Next-step data is always null from this side.
                    listener.onLoginResult(code, msg, null);
                } catch (RemoteException e12) {
                    e12.printStackTrace();
                    AppMethodBeat.o(48983);
                    return;
                }
                AppMethodBeat.o(48983);
            }
        });
        AppMethodBeat.o(48987);
    }

    @Override
    public boolean isConnected() throws RemoteException {
        AppMethodBeat.i(48988);
        // Connection is judged by whether the ServiceControl is writable, not by getStatus.
        boolean connected = serviceControl.isWritable();
        AppMethodBeat.o(48988);
        return connected;
    }
}
