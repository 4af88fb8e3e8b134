/*
 * Injects a LinkdChannelInterceptor into the running OkHttp chain and then proceeds. It reads
 * RealInterceptorChain's private 'interceptors' list through reflection and inserts the new
 * interceptor just before ConnectInterceptor. Requests that HttpUrlUtils.isTaggedUrl accepts
 * bypass injection. If reflection fails, the request proceeds without linkd when fallback is
 * enabled, and otherwise a RuntimeException is thrown.
 */
package sg.bigo.bigohttp.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;
import okhttp3.internal.http.RealInterceptorChain;

import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;
import sg.bigo.bigohttp.HttpUrlUtils;

public final class LinkdHookInterceptor implements Interceptor {
    private final LinkdChannel channel;
    /**
     * Passed as the checkCookie argument of the injected LinkdChannelInterceptor.
     */
    private final boolean enabled;

    public LinkdHookInterceptor(LinkdChannel linkdChannel, boolean enabled) {
        this.channel = linkdChannel;
        this.enabled = enabled;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10196);
        if (HttpUrlUtils.isTaggedUrl(chain.request())) {
            Response proceed = chain.proceed(chain.request());
            AppMethodBeat.o(10196);
            return proceed;
        }
        List list;
        try {
            Field declaredField = RealInterceptorChain.class.getDeclaredField("interceptors");
            declaredField.setAccessible(true);
            // Requires chain to be a RealInterceptorChain; any other type throws here and takes
            // the catch path.
            list = (List) declaredField.get(chain);
        } catch (Exception e) {
            if (GlobalConfig.isFallbackEnabled()) {
                HttpLogger.error("LinkdChannelHookInterceptor", "hook interceptors fail:" + e);
                Response proceed = chain.proceed(chain.request());
                AppMethodBeat.o(10196);
                return proceed;
            } else {
                RuntimeException runtimeException = new RuntimeException("hook okhttp interceptors fail! " + e);
                AppMethodBeat.o(10196);
                throw runtimeException;
            }
        }
        // Insert the linkd channel interceptor right before the last ConnectInterceptor, unless already present
        int shouldAdd = 1;
        int index = -1;
        int connectIndex = -1;
        // The scan finishes the whole list, so connectIndex ends at the last ConnectInterceptor
        // and any LinkdChannelInterceptor found anywhere prevents a second insertion.
        for (Interceptor interceptor : (List<Interceptor>) list) {
            index++;
            if (interceptor instanceof ConnectInterceptor) {
                connectIndex = index;
                continue;
            }
            if (interceptor instanceof LinkdChannelInterceptor) {
                shouldAdd = 0;
            }
        }
        // If no ConnectInterceptor exists, connectIndex stays -1 and nothing is added; e.g. [A, B,
        // Connect, CallServer] receives the new interceptor at index 2, which moves Connect to 3.
        if (shouldAdd != 0 && connectIndex >= 0) {
            HttpLogger.debug("LinkdChannelHookInterceptor", "add linkd interceptor index:" + connectIndex);
            // The list is changed in place, so later steps of this same chain reach the inserted
            // interceptor before connecting.
            list.add(connectIndex, new LinkdChannelInterceptor(this.channel, this.enabled));
        }
        Response proceed = chain.proceed(chain.request());
        AppMethodBeat.o(10196);
        return proceed;
    }
}
