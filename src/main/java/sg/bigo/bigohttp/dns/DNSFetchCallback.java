package sg.bigo.bigohttp.dns;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives the fetched host to IP list map (IPs as ints) from a DNSFetcher.
 */
public interface DNSFetchCallback {
    void onSuccess(Map<String, ArrayList<Integer>> hostIps);
}
