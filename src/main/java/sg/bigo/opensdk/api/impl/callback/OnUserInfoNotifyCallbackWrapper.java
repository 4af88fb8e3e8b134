/*
 * Posts single-user info notifications and failure codes from the caller's thread to the supplied
 * Handler, where they go on to a wrapped OnUserInfoNotifyCallback if one was given. Because a
 * Handler runs its posts first in, first out, the wrapped callback sees the calls in the order
 * they were made.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;

public class OnUserInfoNotifyCallbackWrapper implements OnUserInfoNotifyCallback {
    /**
     * Read only inside posted tasks; a null value turns every notification into a no-op.
     */
    private OnUserInfoNotifyCallback mImpl;
    private Handler mHandler;

    public OnUserInfoNotifyCallbackWrapper(OnUserInfoNotifyCallback impl, Handler handler) {
        mImpl = impl;
        mHandler = handler;
    }

    @Override
    public void onNotifyUserInfo(final UserInfo userInfo) {
        AppMethodBeat.i(28183);
        mHandler.post(() -> {
                AppMethodBeat.i(28186);
                if (mImpl != null) {
                    mImpl.onNotifyUserInfo(userInfo);
                }
                AppMethodBeat.o(28186);
        });
        AppMethodBeat.o(28183);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28184);
        mHandler.post(() -> {
                AppMethodBeat.i(28185);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28185);
        });
        AppMethodBeat.o(28184);
    }
}
