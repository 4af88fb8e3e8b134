/*
 * Passes linkd connection-state changes and token expiry on to an RtmClientListener, and does
 * nothing for either call when the listener is null.
 */
package sg.bigo.opensdk.rtm.linkd;

import sg.bigo.opensdk.rtm.RtmClientListener;
import sg.bigo.opensdk.rtm.internal.ConnectStatListener;
import sg.bigo.opensdk.rtm.linkd.token.TokenExpiredListener;

/**
 * linkd事件转发给上层
 */
public final class LinkdEventForwarder implements ConnectStatListener, TokenExpiredListener {
    private RtmClientListener listener;

    public LinkdEventForwarder(RtmClientListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectStatChanged(int connectState, int failReason) {
        if (listener != null) {
            listener.onConnectionStateChanged(connectState, failReason);
        }
    }

    @Override
    public final void onTokenExpired() {
        if (listener != null) {
            listener.onConnectionLost();
        }
    }
}
