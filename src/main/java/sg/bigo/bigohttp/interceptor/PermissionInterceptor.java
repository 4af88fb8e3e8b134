/*
 * Converts a SecurityException thrown below this interceptor into an IOException when its message
 * reports the missing INTERNET permission, so the call fails as a normal network error. Any other
 * SecurityException, including one with an empty message, is rethrown unchanged after its stack
 * trace is printed.
 */
package sg.bigo.bigohttp.interceptor;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class PermissionInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10183);
        try {
            Response response = chain.proceed(chain.request());
            AppMethodBeat.o(10183);
            return response;
        } catch (SecurityException e) {
            e.printStackTrace();
            String message = e.getMessage();
            // A missing INTERNET permission is reported as an I/O failure.
            if (!TextUtils.isEmpty(message) && message.contains("Permission denied (missing INTERNET permission?)")) {
                IOException ioException = new IOException(message);
                AppMethodBeat.o(10183);
                throw ioException;
            }
            AppMethodBeat.o(10183);
            throw e;
        }
    }
}
