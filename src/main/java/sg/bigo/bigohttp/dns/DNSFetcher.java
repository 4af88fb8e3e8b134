/*
 * Contract for resolving a set of domains with results sent to a callback, and for observing
 * link-state changes.
 */
package sg.bigo.bigohttp.dns;

import java.util.Set;

/**
 * <p> DNSFetcher interface. </p>
 */
public interface DNSFetcher {

    void observeLink(LinkStateChangeObserver observer);

    void fetch(Set<String> domains, DNSFetchCallback callback);
}
