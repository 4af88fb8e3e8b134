/*
 * Passes the request on and logs problems with the result. A null response, or any status other
 * than 200, is logged as an error with the server socket address. An exception is logged and
 * rethrown unless its message contains Canceled. Responses with status 200 are returned without
 * logging.
 */
package sg.bigo.bigohttp.interceptor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.HttpLogger;

public final class ResponseLogInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10182);
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            String serverIp = null;
            if (chain.connection() != null && chain.connection().route() != null) {
                // The route is read after proceed returns; the socket address text includes the
                // port.
                serverIp = chain.connection().route().socketAddress().toString();
            }
            if (response == null) {
                HttpLogger.error("bigo-http", "url=" + request.url() + ", response=null,serverIP:" + serverIp);
            } else if (response.code() != 200) {
                // response.request() can differ from the original after redirects, so this logs
                // the url that actually produced the response.
                HttpLogger.error("bigo-http", "url=" + response.request().url() + ", status code=" + response.code() + ",serverIP:" + serverIp);
            }
            AppMethodBeat.o(10182);
            return response;
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            // A null message counts as empty, so only messages containing Canceled escape logging,
            // and every other failure is logged.
            if (!message.contains("Canceled")) {
                HttpLogger.error("bigo-http", "url=" + request.url() + ", error=" + e);
            }
            AppMethodBeat.o(10182);
            throw e;
        }
    }
}
