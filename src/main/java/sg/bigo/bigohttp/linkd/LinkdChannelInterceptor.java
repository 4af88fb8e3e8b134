/*
 * Routes each OkHttp request over plain HTTP (the rest of the chain), over a LinkdChannel, or one
 * after the other, according to the channel's strategy code. intercept picks the path, and
 * interceptDirectThenLinkd and interceptLinkdThenHttp add fallback between the two. proceedHttp
 * and proceedLinkd each make a single attempt and write the channel type into the current
 * HttpStat. Linkd works through callbacks, so it runs through AsynToSyn, and the shared
 * emptyResponse instance coming back marks a linkd failure. When checkCookie is set and a token
 * helper is configured, a request without a bigo-cookie header is either failed or forced onto
 * linkd only.
 */
package sg.bigo.bigohttp.linkd;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http.UnrepeatableRequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.stat.HttpStat;
import sg.bigo.bigohttp.stat.HttpStatManager;
import sg.bigo.bigohttp.utils.AsynToSyn;

public final class LinkdChannelInterceptor implements Interceptor {
    /**
     * When true and a token helper is configured, intercept checks the bigo-cookie header before
     * choosing a path.
     */
    private final boolean checkCookie;
    private LinkdChannel channel;
    /**
     * Replaced with a new AsynToSyn on every linkd attempt; only the latest one is kept.
     */
    private AsynToSyn<Response, IOException> asyncCall = null;
    /**
     * Stats record of the current call, fetched at the start of each intercept; it may be null, so
     * every write to it is guarded.
     */
    private HttpStat stats;
    private Response emptyResponse;

    public LinkdChannelInterceptor(LinkdChannel linkdChannel, boolean checkCookie) {
        AppMethodBeat.i(10188);
        this.channel = linkdChannel;
        this.checkCookie = checkCookie;
        // Placeholder response marking a failed linkd request
        Response.Builder builder = new Response.Builder();
        // Code 0 with a dummy URL; failures are found by reference comparison against this exact
        // instance, not by its code.
        builder.request(new Request.Builder().url("https://fake").build()).protocol(Protocol.HTTP_2).message("").code(0);
        this.emptyResponse = builder.build();
        AppMethodBeat.o(10188);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10189);
        int strategy = this.channel.getStrategy();
        HttpLogger.debug("HttpLinkdChannelInterceptor", "strategy:" + strategy);
        // The strategy is stored before the cookie check below, so a forced switch to linkd-only
        // is not recorded here.
        this.stats = HttpStatManager.getInstance().getCurrent();
        if (this.stats != null) {
            this.stats.channelStrategy = strategy;
        }
        Request request = chain.request();
        if (GlobalConfig.getConfig().tokenHelper != null && this.checkCookie) {
            if (TextUtils.isEmpty(request.header("bigo-cookie"))) {
                HttpLogger.error("HttpLinkdChannelInterceptor", "cookie is invalid");
                // Strategy 3 is HTTP_ONLY, which leaves no linkd option, so a missing cookie fails
                // the request at once; every other strategy is forced to 4, LINKD_ONLY.
                if (strategy == 3) {
                    InterruptedIOException interruptedIOException = new InterruptedIOException("cookie is invalid");
                    AppMethodBeat.o(10189);
                    throw interruptedIOException;
                }
                strategy = 4;
            }
            HttpLogger.debug("HttpLinkdChannelInterceptor", "real strategy:" + strategy);
        }
        Response response;
        // Codes follow LinkdChannel: 1 HTTP_LINKD, 5 DAUL, 0 UNKNOWN and any unlisted value try
        // HTTP and then linkd; 2 tries linkd and then HTTP.
        switch (strategy) {
            case 0:
            case 1:
            case 5:
                response = interceptDirectThenLinkd(chain);
                break;
            case 2:
                response = interceptLinkdThenHttp(chain);
                break;
            case 3:
                response = proceedHttp(chain, false);
                break;
            case 4:
                response = proceedLinkd(chain, false);
                break;
            default:
                response = interceptDirectThenLinkd(chain);
                break;
        }
        // A null or placeholder response is never returned to OkHttp; it becomes an
        // InterruptedIOException.
        if (response != null && this.emptyResponse != response) {
            AppMethodBeat.o(10189);
            return response;
        } else {
            InterruptedIOException interruptedIOException = new InterruptedIOException("req fail!");
            AppMethodBeat.o(10189);
            throw interruptedIOException;
        }
    }

    /**
     * Tries HTTP first. If that fails, errors that shouldRetry marks recoverable are rethrown, and
     * the rest fall back to linkd with channelType 2.
     */
    private Response interceptDirectThenLinkd(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10190);
        try {
            Response response = proceedHttp(chain, false);
            AppMethodBeat.o(10190);
            return response;
        } catch (IOException e) {
            // The request counts as sent unless the connection was shut down; e.g. a
            // SocketTimeoutException after sending makes shouldRetry return false, so linkd is
            // tried, while a timeout before sending returns true and is rethrown.
            if (shouldRetry(e, !(e instanceof ConnectionShutdownException), chain.request())) {
                AppMethodBeat.o(10190);
                throw e;
            }
            if (this.stats != null) {
                this.stats.channelType = 2;
            }
            HttpLogger.debug("HttpLinkdChannelInterceptor", "retry linkd:" + e);
            Response response = proceedLinkd(chain, true);
            AppMethodBeat.o(10190);
            return response;
        } catch (RouteException e) {
            if (shouldRetry(e.getLastConnectException(), false, chain.request())) {
                AppMethodBeat.o(10190);
                throw e;
            }
            if (this.stats != null) {
                this.stats.channelType = 2;
            }
            HttpLogger.debug("HttpLinkdChannelInterceptor", "retry linkd:" + e);
            Response response = proceedLinkd(chain, true);
            AppMethodBeat.o(10190);
            return response;
        }
    }

    /**
     * Returns the linkd response only when it is not the placeholder and isSuccessful() holds. Otherwise, or
     * on any IOException from linkd, it retries over HTTP with channelType 4.
     */
    private Response interceptLinkdThenHttp(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10191);
        try {
            Response linkdResponse = proceedLinkd(chain, false);
            HttpLogger.debug("HttpLinkdChannelInterceptor", "linkd res:" + linkdResponse);
            if (this.emptyResponse != linkdResponse && linkdResponse.isSuccessful()) {
                AppMethodBeat.o(10191);
                return linkdResponse;
            }
            if (this.stats != null) {
                this.stats.channelType = 4;
            }
            HttpLogger.debug("HttpLinkdChannelInterceptor", "retry http");
            Response httpResponse = proceedHttp(chain, true);
            AppMethodBeat.o(10191);
            return httpResponse;
        } catch (IOException e) {
            if (this.stats != null) {
                this.stats.channelType = 4;
            }
            HttpLogger.debug("HttpLinkdChannelInterceptor", "retry http");
            Response httpResponse = proceedHttp(chain, true);
            AppMethodBeat.o(10191);
            return httpResponse;
        }
    }

    private Response proceedHttp(Interceptor.Chain chain, boolean isRetry) throws IOException {
        AppMethodBeat.i(10192);
        // On a retry the caller has already set channelType to its fallback value, which must not
        // be overwritten with 1.
        if (!(this.stats == null || isRetry)) {
            this.stats.channelType = 1;
        }
        Response response = chain.proceed(chain.request());
        AppMethodBeat.o(10192);
        return response;
    }

    private Response proceedLinkd(Interceptor.Chain chain, boolean isRetry) throws IOException {
        AppMethodBeat.i(10193);
        Response response;
        if (this.stats != null && !isRetry) {
            this.stats.channelType = 3;
        }
        // Blocks this thread on AsynToSyn.get(), passing emptyResponse and a 30000L limit
        // argument; getting back that same emptyResponse instance means linkd gave no response.
        this.asyncCall = new AsynToSyn<>(new LinkdProceedCall(this.channel, chain.request()), this.emptyResponse, 30000L);
        response = this.asyncCall.get();
        if (this.emptyResponse != response) {
            AppMethodBeat.o(10193);
            return response;
        } else {
            InterruptedIOException interruptedIOException = new InterruptedIOException("linkd req fail!");
            AppMethodBeat.o(10193);
            throw interruptedIOException;
        }
    }

    // True when the failure is one OkHttp itself can recover from, so it is rethrown instead of falling back to linkd
    private static boolean shouldRetry(IOException e, boolean requestSendStarted, Request request) {
        AppMethodBeat.i(10194);
        // A body that cannot be resent once transmission has begun is never recoverable.
        if (requestSendStarted && (request.body() instanceof UnrepeatableRequestBody)) {
            AppMethodBeat.o(10194);
            return false;
        } else if (e instanceof ProtocolException) {
            AppMethodBeat.o(10194);
            return false;
        } else if (e instanceof InterruptedIOException) {
            // Only a socket timeout before sending counts as recoverable; other interruptions, and
            // timeouts after sending, do not.
            if (!(e instanceof SocketTimeoutException) || requestSendStarted) {
                AppMethodBeat.o(10194);
                return false;
            }
            AppMethodBeat.o(10194);
            return true;
        } else if ((e instanceof SSLHandshakeException) && (e.getCause() instanceof CertificateException)) {
            AppMethodBeat.o(10194);
            return false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            AppMethodBeat.o(10194);
            return false;
        } else {
            AppMethodBeat.o(10194);
            return true;
        }
    }
}
