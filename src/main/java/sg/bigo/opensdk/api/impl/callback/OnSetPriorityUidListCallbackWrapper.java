/*
 * Delivers the result of setting a priority user list to a wrapped callback on the supplied
 * Handler's thread. onSuccess and onFailed each post a task and return immediately, and the task
 * forwards the call only if the wrapped callback is non-null.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.callback.OnSetPriorityUidListCallback;

/***
 * wrapper for set priority user list call back
 */
public class OnSetPriorityUidListCallbackWrapper implements OnSetPriorityUidListCallback {
    private OnSetPriorityUidListCallback mImpl;
    private Handler mHandler;

    public OnSetPriorityUidListCallbackWrapper(OnSetPriorityUidListCallback impl, Handler handler) {
        mImpl = impl;
        mHandler = handler;
    }

    @Override
    public void onSuccess() {
        AppMethodBeat.i(28175);
        mHandler.post(() -> {
                AppMethodBeat.i(28178);
                if (mImpl != null) {
                    mImpl.onSuccess();
                }
                AppMethodBeat.o(28178);
        });
        AppMethodBeat.o(28175);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28176);
        // The failure code reaches the wrapped callback unchanged; nothing here maps or filters
        // it.
        mHandler.post(() -> {
                AppMethodBeat.i(28177);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28177);
        });
        AppMethodBeat.o(28176);
    }
}
