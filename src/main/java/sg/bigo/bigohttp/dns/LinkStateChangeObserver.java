package sg.bigo.bigohttp.dns;

/**
 * Observer registered through DNSFetcher.observeLink to hear link state changes.
 */
public interface LinkStateChangeObserver {

    /**
     * <p> Notified when link is {@code connected} or {@code disconnected}. </p>
     */
    void onLinkStateChanged(boolean connected);

}
