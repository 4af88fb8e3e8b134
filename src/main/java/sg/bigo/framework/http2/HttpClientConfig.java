/*
 * Supplies an HTTP client's settings, such as OkHttp interceptors, event listeners, host sets and
 * per-host ports; it fixes no units, defaults or null rules, so implementations decide those.
 */
package sg.bigo.framework.http2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public interface HttpClientConfig {
    String getBaseUrl();

    List<Interceptor> getInterceptors();

    List<Interceptor> getNetworkInterceptors();

    List<Interceptor> getPreInterceptors();

    List<Interceptor> getPostInterceptors();

    int getTimeout();

    Set<String> getIgnoredHosts();

    HashMap<String, String> getHeaders();

    EventListener getDns();

    EventListener getProxy();

    HashSet<String> getSecureHosts();

    HashMap<String, Integer> getPortMap();

    HashSet<String> getAllowedHosts();
}
