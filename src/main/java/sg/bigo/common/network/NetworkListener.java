/*
 * Callback contract that receives true when connectivity is available and false otherwise.
 */
package sg.bigo.common.network;

public interface NetworkListener {

    void onNetworkChanged(boolean isConnected);

}
