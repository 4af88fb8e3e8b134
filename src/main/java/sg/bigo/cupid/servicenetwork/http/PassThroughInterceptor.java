/*
 * Forwards each request unchanged and returns the response as received, with exceptions from
 * proceed passing straight through. HttpClientConfig installs it as the only post interceptor.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class PassThroughInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(47405);
        Request request = chain.request();
        HttpUrl url = request.url();
        Response response = chain.proceed(request);
        AppMethodBeat.o(47405);
        return response;
    }
}
