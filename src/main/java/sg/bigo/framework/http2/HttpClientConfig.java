package sg.bigo.framework.http2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.p;
import okhttp3.u;

/**
 * Settings for building an HTTP client: base URL, interceptor lists, timeout, headers, host sets,
 * port map.
 */
public interface HttpClientConfig {
    String getBaseUrl();

    List<u> getInterceptors();

    List<u> getNetworkInterceptors();

    List<u> getPreInterceptors();

    List<u> getPostInterceptors();

    int getTimeout();

    Set<String> getIgnoredHosts();

    HashMap<String, String> getHeaders();

    p getDns();

    p getProxy();

    HashSet<String> getSecureHosts();

    HashMap<String, Integer> getPortMap();

    HashSet<String> getAllowedHosts();
}
