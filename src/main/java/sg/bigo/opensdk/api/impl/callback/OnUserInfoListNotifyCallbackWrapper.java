/*
 * Hands a notified list of UserInfo, or a failure code, to a wrapped OnUserInfoListNotifyCallback
 * on the thread of the given Handler. Each method posts a task and returns without waiting, and
 * the task skips the call when the wrapped callback is null.
 */
package sg.bigo.opensdk.api.impl.callback;

import android.os.Handler;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;

public class OnUserInfoListNotifyCallbackWrapper implements OnUserInfoListNotifyCallback {
    private OnUserInfoListNotifyCallback mImpl;
    private Handler mHandler;

    public OnUserInfoListNotifyCallbackWrapper(OnUserInfoListNotifyCallback impl, Handler handler) {
        mImpl = impl;
        mHandler = handler;
    }


    @Override
    public void onNotifyUserInfoList(final List<UserInfo> userInfoList) {
        AppMethodBeat.i(28179);
        // The same list object is forwarded, so any change made to it before the task runs is what
        // the wrapped callback sees.
        mHandler.post(() -> {
                AppMethodBeat.i(28182);
                if (mImpl != null) {
                    mImpl.onNotifyUserInfoList(userInfoList);
                }
                AppMethodBeat.o(28182);
        });
        AppMethodBeat.o(28179);
    }

    @Override
    public void onFailed(final int responseCode) {
        AppMethodBeat.i(28180);
        mHandler.post(() -> {
                AppMethodBeat.i(28181);
                if (mImpl != null) {
                    mImpl.onFailed(responseCode);
                }
                AppMethodBeat.o(28181);
        });
        AppMethodBeat.o(28180);
    }
}
