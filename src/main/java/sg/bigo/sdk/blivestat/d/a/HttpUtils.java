/*
 * Builds one shared OkHttpClient for stat uploads and rewrites URL hosts. The client has fixed
 * timeouts, no automatic retry and no proxy, and its dispatcher is capped at five requests with
 * one per host. Name resolution goes through a custom Dns that tries an injected IDnsConfig, then
 * the system resolver, then a shuffled list of literal backup IPs. Two interceptors log the server
 * address and response code and turn one SSL-session NullPointerException into an IOException,
 * while setBackupHosts stores the JSON host map that toBigoUrl applies.
 */
package sg.bigo.sdk.blivestat.d.a;

import android.text.TextUtils;
import android.util.Patterns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

import sg.bigo.sdk.blivestat.config.IDnsConfig;
import sg.bigo.sdk.blivestat.config.StatConfigManager;
import sg.bigo.sdk.blivestat.log.LogDelegate;

public class HttpUtils {
    private static IDnsConfig dnsConfig;
    private static String[] backupIps;
    private static final OkHttpClient client;
    /**
     * JSON object mapping an original host to a replacement host. It stays null until
     * setBackupHosts receives parseable JSON, and while null, toBigoUrl returns its input
     * unchanged.
     */
    private static JSONObject backupHosts;

    static final class HttpDnsLookup implements Dns {
        private HttpDnsLookup() {
        }

        @Override // okhttp3.Dns
        public final List<InetAddress> lookup(String hostname) {
            List<InetAddress> lookup;
            // Matrix trace markers: each i(id) is paired with o(id) on every exit path, which is
            // why each return and throw repeats o(10680).
            AppMethodBeat.i(10680);
            try {
                if (HttpUtils.dnsConfig != null) {
                    lookup = HttpUtils.dnsConfig.lookup(hostname);
                    LogDelegate.info("BLiveStatisSDK", "HttpUtils externDns lookup hostname: " + hostname + ", result:" + lookup);
                    if (lookup != null && !lookup.isEmpty()) {
                        AppMethodBeat.o(10680);
                        return lookup;
                    }
                }
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "extern lookup : " + hostname + e);
            }
            // Shared with the backup stage, which appends to this list and skips addresses already
            // present.
            List<InetAddress> addresses = new ArrayList<>();
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                if (allByName != null) {
                    for (InetAddress inetAddress : allByName) {
                        addresses.add(inetAddress);
                        if (inetAddress != null) {
                            String hostName = inetAddress.getHostName();
                            String hostAddress = inetAddress.getHostAddress();
                            LogDelegate.info("BLiveStatisSDK", "HttpUtils inetAddress getAllByName, getHostName: " + hostName + ", getHostAddress:" + hostAddress);
                        }
                    }
                }
                if (!addresses.isEmpty()) {
                    AppMethodBeat.o(10680);
                    return addresses;
                }
            } catch (SecurityException | UnknownHostException e) {
                LogDelegate.error("BLiveStatisSDK", "system lookup : " + hostname + e);
            }
            // Fall back to the hard-coded server addresses in random order
            List<String> ips = new ArrayList<>(Arrays.asList(HttpUtils.backupIps));
            Collections.shuffle(ips);
            // Backup IPs are used only outside debug mode. In debug mode, including before
            // setConfig since the default provider reports debug, the empty list is returned.
            if (!StatConfigManager.getConfig().getCommonInfoProvider().isDebug()) {
                for (String ip : ips) {
                    try {
                        // The entries are IP literals, so getAllByName parses them without a DNS
                        // query; a failing entry is printed and the loop continues.
                        InetAddress[] resolved = InetAddress.getAllByName(ip);
                        for (InetAddress address : resolved) {
                            if (!addresses.contains(address)) {
                                addresses.add(address);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            LogDelegate.info("BLiveStatisSDK", "HttpUtils use hardcode ip");
            AppMethodBeat.o(10680);
            return addresses;
        }
    }

    static final class HttpServerIpInterceptor implements Interceptor {
        private HttpServerIpInterceptor() {
        }

        @Override // okhttp3.Interceptor
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            AppMethodBeat.i(10678);
            String server = null;
            // The null checks leave server null when there is no connection or route, and the
            // value is only used in log messages.
            if (!(chain.connection() == null || chain.connection().route() == null)) {
                server = chain.connection().route().socketAddress().toString();
            }
            try {
                Response proceed = chain.proceed(chain.request());
                if (proceed != null) {
                    LogDelegate.info("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor response code：" + proceed.code());
                }
                // Any code other than 200 is logged as an error with the server address, but the
                // response is still returned unchanged.
                if (proceed == null || proceed.code() != 200) {
                    LogDelegate.error("BLiveStatisSDK", proceed + ", Server = " + server);
                }
                AppMethodBeat.o(10678);
                return proceed;
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "HttpUtils HttpServerIpInterceptor exception, Server = " + server);
                AppMethodBeat.o(10678);
                throw e;
            }
        }
    }

    /**
     * Registered as an application interceptor, so it wraps the whole call. An NPE whose
     * lowercased message fully matches 'ssl_session.*null' becomes an IOException, which OkHttp
     * reports as an ordinary I/O failure. 'SSL_SESSION == null' matches, but 'ssl_session null
     * here' does not, and any other NPE is rethrown as it is.
     */
    public static final class SslSessionNpeFixInterceptor implements Interceptor {
        @Override // okhttp3.Interceptor
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            AppMethodBeat.i(10679);
            try {
                LogDelegate.info("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept");
                Response proceed = chain.proceed(chain.request());
                AppMethodBeat.o(10679);
                return proceed;
            } catch (NullPointerException e) {
                LogDelegate.info("BLiveStatisSDK", "SSLSessionNPEFixInterceptor intercept exception:" + e.getLocalizedMessage());
                String message = e.getMessage();
                if (!TextUtils.isEmpty(message) && message.toLowerCase().matches("ssl_session.*null")) {
                    IOException iOException = new IOException(message);
                    AppMethodBeat.o(10679);
                    throw iOException;
                }
                AppMethodBeat.o(10679);
                throw e;
            }
        }
    }

    static {
        try {
            AppMethodBeat.i(10686);
            backupIps = new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12", "203.0.113.13"};
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect timeout is 40 s and read and write timeouts are 60 s. With
            // retryOnConnectionFailure(false), OkHttp does not silently retry a failed connection
            // on its own.
            builder.connectTimeout(40000, TimeUnit.MILLISECONDS);
            builder.readTimeout(60000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
            builder.retryOnConnectionFailure(false);
            builder.addInterceptor(new SslSessionNpeFixInterceptor());
            // As a network interceptor it runs once a connection and route exist, which is what
            // makes the server address available for logging.
            builder.addNetworkInterceptor(new HttpServerIpInterceptor());
            builder.dns(new HttpDnsLookup());
            builder.proxy(Proxy.NO_PROXY);
            client = builder.build();
            Dispatcher dispatcher = client.dispatcher();
            synchronized (dispatcher) {
                try {
                    // Dispatcher limits apply to enqueued asynchronous calls: at most 5 run at
                    // once and at most 1 per host, so uploads to one host run one at a time.
                    dispatcher.setMaxRequests(5);
                } catch (Throwable th) {
                    AppMethodBeat.o(10686);
                    throw th;
                }
            }
            dispatcher.setMaxRequestsPerHost(1);
            backupHosts = null;
            AppMethodBeat.o(10686);
        } catch (Throwable th) {
            // Any failure during class setup is rethrown unchanged; the JVM wraps a non-Error
            // throwable in ExceptionInInitializerError.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable escapes as it is. The return type only lets callers write throw
        // rethrow(th).
        throw (T) th;
    }

    public static int getIdleConnectionCount() {
        AppMethodBeat.i(10681);
        int d = client.connectionPool().idleConnectionCount();
        AppMethodBeat.o(10681);
        return d;
    }

    public static int getConnectionCount() {
        AppMethodBeat.i(10682);
        int b = client.connectionPool().connectionCount();
        AppMethodBeat.o(10682);
        return b;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Null or empty input keeps the current map, and unparseable JSON is logged while the previous
     * map is kept.
     */
    public static void setBackupHosts(String str) {
        AppMethodBeat.i(10683);
        LogDelegate.info("BLiveStatisSDK", "backup host=" + str);
        if (TextUtils.isEmpty(str)) {
            AppMethodBeat.o(10683);
            return;
        }
        try {
            backupHosts = new JSONObject(str);
            AppMethodBeat.o(10683);
        } catch (Exception e) {
            LogDelegate.error("HttpUtils,setBackupHostJson error:", e.toString());
            AppMethodBeat.o(10683);
        }
    }

    public static void setDnsConfig(IDnsConfig dnsConfig) {
        HttpUtils.dnsConfig = dnsConfig;
    }

    public static String toBigoUrl(String str) {
        AppMethodBeat.i(10684);
        LogDelegate.info("BLiveStatisSDK", "HttpUtils#toBigoUrl: " + str);
        if (backupHosts == null || TextUtils.isEmpty(str)) {
            AppMethodBeat.o(10684);
            return str;
        }
        try {
            URI uri = new URI(str);
            String host = uri.getHost();
            String optString = backupHosts.optString(host);
            if (!isValidHost(optString)) {
                AppMethodBeat.o(10684);
                return str;
            }
            // Searching from just past '//' targets the authority, and only that one occurrence is
            // replaced, so later repeats of the host in the path or query stay as they are.
            int start = str.indexOf(host, str.indexOf("//") + 2);
            String replace = str.substring(0, start) + optString + str.substring(start + host.length());
            AppMethodBeat.o(10684);
            return replace;
        } catch (Exception e) {
            LogDelegate.error("HttpUtils,transform report error:", e.toString());
            AppMethodBeat.o(10684);
            return str;
        }
    }

    /**
     * Only the text before the first ':' is checked, so a port suffix such as
     * 'alt.example.com:8080' passes. Android's Patterns.DOMAIN_NAME also accepts IP address
     * literals.
     */
    private static boolean isValidHost(String str) {
        AppMethodBeat.i(10685);
        if (!TextUtils.isEmpty(str)) {
            String host = new String(str);
            int indexOf = host.indexOf(":");
            if (indexOf != -1) {
                host = host.substring(0, indexOf);
            }
            boolean matches = Patterns.DOMAIN_NAME.matcher(host).matches();
            AppMethodBeat.o(10685);
            return matches;
        }
        AppMethodBeat.o(10685);
        return false;
    }
}
