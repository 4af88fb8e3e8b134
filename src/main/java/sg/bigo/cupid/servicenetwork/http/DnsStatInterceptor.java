/*
 * Reports how DNS resolution went for each OkHttp call. It clears the shared HttpDnsCache
 * statistics, lets the request proceed, then passes the host, method, response code and any
 * exception to DnsCacheHelper.reportConnectResult, which reads those statistics. The original
 * exception is rethrown after reporting.
 */
package sg.bigo.cupid.servicenetwork.http;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.cupid.servicenetwork.http.dns.DnsCacheHelper;

final class DnsStatInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(47420);
        Request request = chain.request();
        // The reset comes before proceed so that the statistics read during reporting come from
        // this call's resolution and connect attempts.
        HttpDnsCache.resetStat();
        Response response = null;
        try {
            response = chain.proceed(request);
            reportDnsStat(request, response, null);
            AppMethodBeat.o(47420);
            return response;
        } catch (Exception e) {
            // A cancelled call is not a DNS failure, so it is not reported.
            if (!((e instanceof IOException) && !TextUtils.isEmpty(e.getMessage()) && "Canceled".equals(e.getMessage()))) {
                reportDnsStat(request, response, e);
            }
            AppMethodBeat.o(47420);
            // Rethrowing leaves the chain's behaviour unchanged; reporting is only a side effect.
            throw e;
        }
    }

    private static void reportDnsStat(Request request, Response response, Exception exception) {
        AppMethodBeat.i(47421);
        // The response code is 0 when no response object exists, such as when proceed threw.
        DnsCacheHelper.reportConnectResult(request.url().host(), request.method(), response != null ? response.code() : 0, exception);
        AppMethodBeat.o(47421);
    }
}
