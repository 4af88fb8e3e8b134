/*
 * Retries a failed request once on the opposite scheme, switching https to http or http to https.
 * intercept hands the first IOException to retry. retry rethrows cancellations, marks the DNS
 * cache expired on socket timeouts, rewrites the URL with a configured or default port, flags the
 * current HttpStat as retried, and proceeds again. A second failure propagates to the caller.
 */
package sg.bigo.bigohttp.interceptor2;

import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.bigohttp.stat.HttpStat;
import sg.bigo.bigohttp.stat.HttpStatManager;

public final class RetryInterceptor implements Interceptor {
    /**
     * Static and reassigned by every constructor call, so all instances share the cache set by the
     * latest construction; it stays null until one is constructed.
     */
    private static HttpDnsCache dnsManager;

    public RetryInterceptor() {
        AppMethodBeat.i(10197);
        dnsManager = HttpDnsCache.getInstance();
        AppMethodBeat.o(10197);
    }

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        AppMethodBeat.i(10198);
        Request request = chain.request();
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            try {
                // Only the response half of the pair is used; the rewritten request is dropped.
                Pair<Request, Response> retry = retry(chain, request, e);
                response = retry != null ? (Response) retry.second : null;
            } catch (Exception e2) {
                AppMethodBeat.o(10198);
                throw e2;
            }
        }
        AppMethodBeat.o(10198);
        return response;
    }

    private static Pair<Request, Response> retry(Interceptor.Chain chain, Request request, IOException exception) throws IOException {
        AppMethodBeat.i(10199);
        if (exception != null) {
            // An exception whose message contains "Canceled" is rethrown unchanged, so a cancelled
            // call is never retried.
            String message = exception != null && exception.getMessage() != null ? exception.getMessage() : "";
            if (message != null && message.contains("Canceled")) {
                AppMethodBeat.o(10199);
                throw exception;
            }
        } else {
            // With no exception there is nothing to retry, so a pair with a null response is
            // returned.
            Pair<Request, Response> create = Pair.create(request, null);
            AppMethodBeat.o(10199);
            return create;
        }
        if (exception instanceof SocketTimeoutException) {
            HttpDnsCache httpDnsCache = dnsManager;
            if (httpDnsCache != null) {
                httpDnsCache.setExpired();
            }
        }
        if (chain == null || request == null) {
            AppMethodBeat.o(10199);
            throw exception;
        }
        // Retry over the other scheme, using a known port for the host if one is configured
        if (request.url().isHttps()) {
            if (request != null && request.url().isHttps()) {
                int port = PortResolver.getPort("http", request.url().host());
                // Ports outside 1..65535, including the -1 for unknown hosts, fall back to the
                // scheme default, for example 80 for http.
                int httpPort = (port <= 0 || port > 65535) ? HttpUrl.defaultPort("http") : port;
                request = request.newBuilder().url(request.url().newBuilder().scheme("http").port(httpPort).build()).build();
            }
        } else if (request != null && !request.url().isHttps()) {
            int port = PortResolver.getPort("https", request.url().host());
            // Same range check for https, where the default is 443.
            int httpsPort = (port <= 0 || port > 65535) ? HttpUrl.defaultPort("https") : port;
            request = request.newBuilder().url(request.url().newBuilder().scheme("https").port(httpsPort).build()).build();
        }
        HttpStatManager instance = HttpStatManager.getInstance();
        HttpStat current = instance.getCurrent();
        if (current != null) {
            HttpLogger.info(instance.tag, "mark->onRetry->statType:" + current.statType);
            // The flag is set before the retry proceeds, so it stays true even if the retry fails.
            current.hasRetry = true;
        }
        try {
            Pair<Request, Response> create2 = Pair.create(request, chain.proceed(request));
            AppMethodBeat.o(10199);
            return create2;
        } catch (IOException e) {
            // A timeout on the retry also marks the cache expired; the error then propagates with
            // no further attempt.
            if (e instanceof SocketTimeoutException) {
                HttpDnsCache httpDnsCache2 = dnsManager;
                if (httpDnsCache2 != null) {
                    httpDnsCache2.setExpired();
                }
            }
            AppMethodBeat.o(10199);
            throw e;
        }
    }
}
