/*
 * Join-channel callback: success with params, failure with a uid, or token rejection with the
 * channel name.
 */
package sg.bigo.opensdk.api.callback;

import sg.bigo.opensdk.api.impl.JoinChannelCallbackParams;

/**
 * 加入channel回调
 */
public interface JoinChannelCallback {
    void onSuccess(JoinChannelCallbackParams params);

    void onFailed(int uid);

    /**
     * 加入频道时token校验失败
     */
    void onTokenVerifyError(String channelName);
}
