/*
 * Moves the success or failure of a room operation onto the supplied Handler's thread before it
 * reaches the wrapped RoomOperateCallback. Both methods follow one pattern: post a lambda, return,
 * and let the lambda call through only when the wrapped callback is non-null.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.callback.RoomOperateCallback;

public class RoomOperateCallbackWrapper implements RoomOperateCallback {
    private RoomOperateCallback mImpl;
    private Handler mHandler;

    public RoomOperateCallbackWrapper(RoomOperateCallback impl, Handler handler) {
        mImpl = impl;
        mHandler = handler;
    }

    @Override
    public void onSuccess() {
        AppMethodBeat.i(28187);
        // onSuccess carries no data, so the posted task captures nothing beyond the wrapper
        // itself.
        mHandler.post(() -> {
                AppMethodBeat.i(28190);
                if (mImpl != null) {
                    mImpl.onSuccess();
                }
                AppMethodBeat.o(28190);
        });
        AppMethodBeat.o(28187);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28188);
        mHandler.post(() -> {
                AppMethodBeat.i(28189);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28189);
        });
        AppMethodBeat.o(28188);
    }
}
