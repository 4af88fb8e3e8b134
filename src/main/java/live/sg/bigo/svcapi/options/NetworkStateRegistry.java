package live.sg.bigo.svcapi.options;

/**
 * {@link NetworkStateRegistry} allows components to register {@link NetworkStateListener}s and be notified for network state change
 */
public interface NetworkStateRegistry {

    /**
     * Listeners added here get onNetworkStateChanged calls.
     */
    void addNetworkListener(NetworkStateListener listener);
}
