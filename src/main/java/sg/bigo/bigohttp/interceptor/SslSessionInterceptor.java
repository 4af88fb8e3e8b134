/*
 * Turns a NullPointerException from further down the chain into an IOException when its lowercased
 * message matches ssl_session.*null. Any other NullPointerException is rethrown unchanged after
 * its stack trace is printed.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SslSessionInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10187);
        try {
            Response response = chain.proceed(chain.request());
            AppMethodBeat.o(10187);
            return response;
        } catch (NullPointerException e) {
            e.printStackTrace();
            String message = e.getMessage();
            // A null SSL session is reported as an I/O failure.
            if (!TextUtils.isEmpty(message) && message.toLowerCase().matches("ssl_session.*null")) {
                IOException ioException = new IOException(message);
                AppMethodBeat.o(10187);
                throw ioException;
            }
            AppMethodBeat.o(10187);
            throw e;
        }
    }
}
