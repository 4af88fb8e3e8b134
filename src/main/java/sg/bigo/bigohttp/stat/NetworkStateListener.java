package sg.bigo.bigohttp.stat;

/**
 * Classes which need to be informed the connectivity of network implement this interface.
 */
public interface NetworkStateListener {

    /**
     * Notify subclasses when network state changed.
     *
     * @param connected true when connected, otherwise disconnect
     */
    void onNetworkStateChanged(boolean connected);
}
