/*
 * Forwards a channel user query result (a user count, a page and a list of user ids) or a failure
 * code to a wrapped OnChannelUsersCallback. Each call is posted to the given Handler, so it runs
 * on that handler's thread after the caller returns.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;

public class OnChannelUsersCallbackWrapper implements OnChannelUsersCallback {
    private OnChannelUsersCallback mImpl;
    private Handler mHandler;

    public OnChannelUsersCallbackWrapper(OnChannelUsersCallback mImpl, Handler handler) {
        this.mImpl = mImpl;
        mHandler = handler;
    }

    @Override
    public void onSuccess(final int userCount, final int page, final List<Long> uids) {
        AppMethodBeat.i(28171);
        // uids is handed into the posted task by reference, not copied, so the wrapped callback
        // gets the same list object.
        mHandler.post(() -> {
                AppMethodBeat.i(28174);
                if (mImpl != null) {
                    mImpl.onSuccess(userCount, page, uids);
                }
                AppMethodBeat.o(28174);
        });
        AppMethodBeat.o(28171);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28172);
        mHandler.post(() -> {
                AppMethodBeat.i(28173);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28173);
        });
        AppMethodBeat.o(28172);
    }
}
