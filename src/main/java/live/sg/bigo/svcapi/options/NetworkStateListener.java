/*
 * Receives one flag telling whether the network is now available.
 */
package live.sg.bigo.svcapi.options;

public interface NetworkStateListener {

    void onNetworkStateChanged(boolean isAvailable);
}
