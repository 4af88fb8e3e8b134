/*
 * Wraps a caller's LoginResultListener so that a login outcome arriving through the binder is
 * re-delivered via ThreadUtils2.post instead of on the binder call's thread. Each posted runnable
 * dispatches to the wrapped listener and then clears it, so a dispatch that runs afterwards,
 * success or result, finds no listener and does nothing.
 */
package sg.bigo.cupid.proto.linkd;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.ipc2.LoginResultListener;
import sg.bigo.cupid.usersystem.login.NextStepData;

public final class LinkdConnectCallback extends LoginResultListener.Stub {
    private LoginResultListener callback;

    public LinkdConnectCallback(LoginResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess() {
        AppMethodBeat.i(48993);
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                LinkdConnectCallback.this.dispatchSuccess();
                // Clearing after the dispatch releases the caller's listener and turns any later
                // dispatch into a no-op.
                LinkdConnectCallback.this.callback = null;
            }
        });
        AppMethodBeat.o(48993);
    }

    private void dispatchSuccess() {
        AppMethodBeat.i(48996);
        if (this.callback != null) {
            try {
                this.callback.onLoginSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(48996);
    }

    @Override
    public void onLoginResult(final int code, final String msg, final NextStepData stepData) {
        AppMethodBeat.i(48994);
        ThreadUtils2.post(new Runnable() {
            @Override
            public void run() {
                LinkdConnectCallback.this.dispatchResult(code, msg, stepData);
                LinkdConnectCallback.this.callback = null;
            }
        });
        AppMethodBeat.o(48994);
    }

    private void dispatchResult(int code, String msg, NextStepData stepData) {
        AppMethodBeat.i(48995);
        if (this.callback != null) {
            try {
                // Code, message and step data are passed through unchanged.
                this.callback.onLoginResult(code, msg, stepData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(48995);
    }
}
