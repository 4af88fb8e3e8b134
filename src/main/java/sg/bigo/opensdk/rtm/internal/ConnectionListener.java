package sg.bigo.opensdk.rtm.internal;

/**
 * Adds a linkd connection's disconnect and cookie-change reports, each with the connection id, on
 * top of onState.
 */
public interface ConnectionListener extends StateListener {
    void onCookieChanged(int connId, int type);

    void onDisconnected(int connId, int reason);
}
