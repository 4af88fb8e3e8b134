/*
 * Catches a NullPointerException raised further down the chain. With fallback mode off, it wraps
 * every such exception in a RuntimeException naming the request url. With fallback mode on, it
 * turns two recognised messages into an IOException, which callers handle as an ordinary network
 * failure, and rethrows anything else unchanged.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import sg.bigo.bigohttp.GlobalConfig;

public final class NpeHandlingInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10186);
        try {
            Response response = chain.proceed(chain.request());
            AppMethodBeat.o(10186);
            return response;
        } catch (NullPointerException e) {
            e.printStackTrace();
            if (!GlobalConfig.isFallbackEnabled()) {
                RuntimeException runtimeException = new RuntimeException("NPE when req: " + chain.request().url(), e);
                AppMethodBeat.o(10186);
                throw runtimeException;
            }
            // Known null-pointer failures inside the HTTP stack are reported as I/O failures.
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // Both the quoted and the unquoted wording of the runtime's message are matched.
                if (message.contains("Attempt to invoke virtual method java.net.Proxy$Type java.net.Proxy.type() on a null object reference") || message.contains("Attempt to invoke virtual method 'java.net.Proxy$Type java.net.Proxy.type()' on a null object reference")) {
                    IOException ioException = new IOException(message);
                    AppMethodBeat.o(10186);
                    throw ioException;
                }
                if (message.contains("Attempt to invoke a virtual method on a null object reference")) {
                    StackTraceElement stackTraceElement = e.getStackTrace()[0];
                    if (stackTraceElement != null && "RetryAndFollowUpInterceptor.java".equals(stackTraceElement.getFileName())) {
                        if (1282 == stackTraceElement.getLineNumber()) {
                            IOException ioException = new IOException(message);
                            AppMethodBeat.o(10186);
                            throw ioException;
                        }
                    }
                }
            }
            AppMethodBeat.o(10186);
            throw e;
        }
    }
}
