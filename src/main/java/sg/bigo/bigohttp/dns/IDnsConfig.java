package sg.bigo.bigohttp.dns;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * DNS settings handed to the client through ClientConfig: known and hard-coded hosts, the retry
 * strategy, the process, the client IP and the fetcher of host lists.
 */
public interface IDnsConfig {
    HashSet<String> getKnowHostForDNS();

    HashMap<String, String> getHardCodeDNSMap();

    int getDNSStragegyType();

    String getProcessName();

    int getClientIp();

    DNSFetcher fetcher();

    Set<String> getPrefetchDNSHost();
}
