/*
 * Callback with one method for each linkd state: connected, connecting, disconnected and error.
 */
package live.sg.bigo.svcapi.network;

public interface LinkdStateListener {
    void onConnected();

    void onConnecting();

    void onDisconnected();

    void onError();
}
