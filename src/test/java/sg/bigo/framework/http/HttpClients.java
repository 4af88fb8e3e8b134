package sg.bigo.framework.http;

import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.robolectric.util.ReflectionHelpers;

import sg.bigo.core.component2.ComponentRegistry;

/**
 * The host's HTTP service where a test needs only its OkHttp clients: registered unless one is already (the first
 * registration wins), and taken out again afterwards, so later tests register theirs.
 */
public final class HttpClients {
    private static HttpClientProvider registered;

    private HttpClients() {
    }

    public static void register() {
        registered = (HttpClientProvider) Proxy.newProxyInstance(HttpClients.class.getClassLoader(),
                new Class<?>[]{HttpClientProvider.class},
                (p, m, a) -> m.getReturnType() == OkHttpClient.class ? new OkHttpClient() : (Object) Boolean.TRUE);
        ComponentRegistry.register(HttpClientProvider.class, registered);
    }

    public static void unregister() {
        Map<String, Object> components = ReflectionHelpers.getStaticField(ComponentRegistry.class, "components");
        components.remove(HttpClientProvider.class.getCanonicalName(), registered);
    }
}
