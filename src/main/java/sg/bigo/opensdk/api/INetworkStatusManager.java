/*
 * Registers and unregisters a network receiver and handles network changes that are reported as an
 * int.
 */
package sg.bigo.opensdk.api;

public interface INetworkStatusManager {

    public void registerNetworkReceiver();

    public void unRegisterNetworkReceiver();

    public void onNetworkChanged(int network);
}
