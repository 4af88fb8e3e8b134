/*
 * Wraps an AuthTokenListener so that at most one outcome reaches it. The first onResult or onError
 * queues the call through ThreadUtils2.post and then drops the reference. Any later callback finds
 * no listener and does nothing.
 */
package sg.bigo.web.auth;

import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ThreadUtils2;

public final class AuthTokenListenerRelay extends AuthTokenListener.AuthTokenListenerStub {
    /**
     * Set to null after the first callback; this is what makes delivery happen at most once.
     */
    private AuthTokenListener listener;

    public AuthTokenListenerRelay(AuthTokenListener listener) {
        this.listener = listener;
    }

    /**
     * The runnable captures the local copy, so clearing the field below does not cancel the
     * delivery already queued. A RemoteException thrown by the wrapped listener is printed and not
     * rethrown.
     */
    @Override
    public void onResult(final int resultCode,final int index,final String tokenType,final int tokenId) {
        AppMethodBeat.i(16657);
        final AuthTokenListener callback = listener;
        if (callback != null) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(16655);
                    try {
                        callback.onResult(resultCode, index, tokenType, tokenId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(16655);
                }
            });
        }
        // Cleared whether or not a listener was present, which also frees the wrapped listener.
        listener = null;
        AppMethodBeat.o(16657);
    }

    /**
     * Same one-shot rule as onResult: whichever callback arrives first uses up the listener.
     */
    @Override
    public void onError(final int errorCode) {
        AppMethodBeat.i(16658);
        final AuthTokenListener callback = listener;
        if (callback != null) {
            ThreadUtils2.post(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(16656);
                    try {
                        callback.onError(errorCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(16656);
                }
            });
        }
        listener = null;
        AppMethodBeat.o(16658);
    }
}
