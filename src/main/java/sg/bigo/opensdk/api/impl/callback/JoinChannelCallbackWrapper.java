/*
 * Relays the three join-channel outcomes to a wrapped JoinChannelCallback on the thread of the
 * supplied Handler. Each method posts a lambda and returns at once, so the wrapped callback runs
 * later on the handler's looper rather than on the caller's thread. If the wrapped callback is
 * null, the posted task does nothing.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.callback.JoinChannelCallback;
import sg.bigo.opensdk.api.impl.JoinChannelCallbackParams;

public class JoinChannelCallbackWrapper implements JoinChannelCallback{
    /**
     * May be null; each posted task checks it when the task runs, not when it is posted.
     */
    private JoinChannelCallback mImpl;
    private Handler mHandler;

    public JoinChannelCallbackWrapper(JoinChannelCallback impl, Handler handler) {
        mImpl = impl;
        mHandler = handler;
    }

    @Override
    public void onSuccess(final JoinChannelCallbackParams params) {
        // AppMethodBeat.i and o bracket each method and each posted lambda for Matrix trace
        // timing, so any new exit path needs its own o call.
        AppMethodBeat.i(28165);
        mHandler.post(() -> {
                AppMethodBeat.i(28170);
                if (mImpl != null) {
                    mImpl.onSuccess(params);
                }
                AppMethodBeat.o(28170);
        });
        AppMethodBeat.o(28165);
    }

    @Override
    public void onTokenVerifyError(final String channel) {
        AppMethodBeat.i(28166);
        mHandler.post(() -> {
                AppMethodBeat.i(28169);
                if (mImpl != null) {
                    mImpl.onTokenVerifyError(channel);
                }
                AppMethodBeat.o(28169);
        });
        AppMethodBeat.o(28166);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28167);
        mHandler.post(() -> {
                AppMethodBeat.i(28168);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28168);
        });
        AppMethodBeat.o(28167);
    }
}
