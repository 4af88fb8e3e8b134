/*
 * Notified when a connection is made and when login state changes, with a kicked flag.
 */
package live.sg.bigo.svcapi.options;

/**
 * Connection listener interface
 */
public interface ConnectionListener {

    void onConnected();

    void onLoginStateChanged(boolean loginApp, boolean kicked);
}
