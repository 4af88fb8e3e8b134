/*
 * For requests that HttpUrlUtils reports as tagged, reads OkHttp's RealInterceptorChain
 * interceptor list through reflection and swaps the CallServerInterceptor for one that returns an
 * empty 200 response. The call therefore goes through connection setup without exchanging the
 * request with the server. Untagged requests pass straight through. If reflection fails, fallback
 * mode decides between throwing a RuntimeException and logging the error, then proceeding
 * normally.
 */
package sg.bigo.bigohttp.interceptor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;

import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.HttpUrlUtils;

public final class PreConnectInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10185);
        if (!HttpUrlUtils.isTaggedUrl(chain.request())) {
            Response response = chain.proceed(chain.request());
            AppMethodBeat.o(10185);
            return response;
        }
        List list;
        try {
            // The private field name is tied to OkHttp's internals; if it is absent,
            // getDeclaredField throws and control goes to the catch block.
            Field declaredField = RealInterceptorChain.class.getDeclaredField("interceptors");
            declaredField.setAccessible(true);
            // The list is changed in place rather than copied, so later chain steps that hold the
            // same list see the replacement.
            list = (List) declaredField.get(chain);
        } catch (Exception e) {
            if (!GlobalConfig.isFallbackEnabled()) {
                RuntimeException runtimeException = new RuntimeException("hook okhttp interceptors fail! " + e);
                AppMethodBeat.o(10185);
                throw runtimeException;
            }
            HttpLogger.error("PreConnectInterceptor", "hook interceptors fail:" + e);
            Response response = chain.proceed(chain.request());
            AppMethodBeat.o(10185);
            return response;
        }
        // Replace the call-server interceptor so that tagged requests are answered
        // locally with an empty 200 response once the connection is established.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Only the first CallServerInterceptor found is removed.
            if (it.next() instanceof CallServerInterceptor) {
                it.remove();
                break;
            }
        }
        // The replacement goes at the end of the list, the position the call-server interceptor
        // holds in OkHttp. If none was found, the list simply gains an extra last entry.
        list.add(new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                AppMethodBeat.i(10184);
                // Untagged requests that reach the replacement are handed on with proceed instead
                // of being answered locally.
                if (!HttpUrlUtils.isTaggedUrl(chain.request())) {
                    Response response = chain.proceed(chain.request());
                    AppMethodBeat.o(10184);
                    return response;
                }
                // The local response reports HTTP/2 and carries an empty body with no media type.
                Response fakeResponse = new Response.Builder().request(chain.request()).code(200).message("OK").protocol(Protocol.HTTP_2).body(ResponseBody.create(null, "")).build();
                AppMethodBeat.o(10184);
                return fakeResponse;
            }
        });
        Response response = chain.proceed(chain.request());
        AppMethodBeat.o(10185);
        return response;
    }
}
