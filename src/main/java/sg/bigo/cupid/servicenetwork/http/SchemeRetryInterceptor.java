/*
 * Aligns each request's scheme with the one cached for its host, then gives a failed call exactly
 * one retry. A cached https on a plain request switches it to https with the cached or default
 * port, and a cached http on an https request has its port reset by RequestPortFixer. After an
 * IOException or NullPointerException that NetErrorMapper does not classify as 50, an https
 * request gets its port reset and proceed runs once more.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.cupid.network.NetErrorMapper;
import sg.bigo.framework.http2.HostSchemeCache;
import sg.bigo.framework.http2.RequestPortFixer;

/**
 * HTTP scheme 自动修复拦截器
 */
final class SchemeRetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(47398);
        Request request = chain.request();
        if (request != null) {
            // 根据缓存的 scheme 修正当前请求的 scheme
            String httpMethod = HostSchemeCache.getOkHttpScheme(request.url().host());
            if ("https".equals(httpMethod) && !request.url().isHttps()) {
                // 缓存为 https，当前请求不是 https：改用 https 及其端口
                request = addPort(request, "https");
            } else if ("http".equals(httpMethod) && request.url().isHttps()) {
                // 缓存为 http，当前请求是 https
                request = RequestPortFixer.applyDefaultPort(request);
            }
        }
        try {
            Response response = chain.proceed(request);
            AppMethodBeat.o(47398);
            return response;
        } catch (IOException | NullPointerException e) {
            int errorResult = NetErrorMapper.classifyError(e);
            // 该错误码不走 scheme 重试
            if (errorResult == 50) {
                AppMethodBeat.o(47398);
                throw e;
            }

            if (request == null) {
                AppMethodBeat.o(47398);
                throw e;
            }
            // Only an https request is changed before the retry. A plain http request is sent
            // again as is.
            if (request.url().isHttps()) {
                request = RequestPortFixer.applyDefaultPort(request);
            }

            // 一个 HTTP 请求，最多尝试 2 次
            try {
                Response response = chain.proceed(request);
                AppMethodBeat.o(47398);
                return response;
            } catch (IOException retryException) {
                // Only a timeout on the retry marks the DNS cache expired, and the first failure
                // may have been any other error. A NullPointerException on the retry is not caught
                // here and propagates.
                if (retryException instanceof SocketTimeoutException) {
                    // 尝试 2 次都超时了，标记 DNS 缓存过期
                    HttpDnsCache.getInstance().setExpired();
                }
                AppMethodBeat.o(47398);
                throw retryException;
            }
        }
    }

    private Request addPort(Request request, String scheme) {
        int port = HostSchemeCache.getPort(scheme, request.url().host());
        // A port outside 1 to 65535 falls back to the scheme default; for example, 0 or 70000
        // becomes 443 for https.
        if (port <= 0 || port > 65535) {
            port = HttpUrl.defaultPort(scheme);
        }
        HttpUrl httpUrl = request.url().newBuilder().scheme(scheme).port(port).build();
        request = request.newBuilder().url(httpUrl).build();
        return request;
    }
}
