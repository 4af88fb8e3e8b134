/*
 * Rewrites each outgoing OkHttp request's URL through HostReplacer.replaceHost and then passes the
 * request down the chain. The original and rewritten URLs are compared. Any textual change
 * notifies the configured HostReplaceEventListener. A host change that ignores case is logged,
 * unless fallback is enabled. The request proceeds whether or not it was rewritten, and the
 * chain's response is returned unchanged.
 */
package sg.bigo.bigohttp.hostreplace;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;

public final class HostReplaceInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10173);
        Request request = chain.request();
        HttpUrl url = request.url();
        String newHost = null;
        String oldHost;
        if (url != null && !TextUtils.isEmpty(request.url().host())) {
            oldHost = new String(request.url().host());
        } else {
            oldHost = null;
        }
        String oldUrl;
        if (request.url() != null) {
            oldUrl = request.url().toString();
        } else {
            oldUrl = null;
        }
        // replaceHost returns its input on any failure or when no valid replacement exists, so
        // newUrl then equals oldUrl and the listener below is skipped.
        String newUrl = HostReplacer.replaceHost(oldUrl);
        // Request.Builder.url(String) rejects a string that is not an HTTP or HTTPS URL, so a
        // rewritten URL must still parse.
        Request newRequest = request.newBuilder().url(newUrl).build();
        if (newRequest.url() != null && !TextUtils.isEmpty(newRequest.url().host())) {
            newHost = new String(newRequest.url().host());
        }
        if (oldUrl != null && newUrl != null && !newUrl.equals(oldUrl)) {
            ClientConfig config = GlobalConfig.getConfig();
            if (config != null) {
                HostReplaceEventListener listener = config.hostReplaceListener;
                if (listener != null) {
                    listener.onUrlReplaceHappen(oldUrl, newUrl);
                }
            }
        }
        // Hosts are compared ignoring case, so a rewrite that only changes letter case is not
        // logged, yet it still reaches the listener, because the URL comparison above is
        // case-sensitive.
        if (!GlobalConfig.isFallbackEnabled() && oldHost != null && newHost != null && !oldHost.equalsIgnoreCase(newHost)) {
            HttpLogger.info("HttpHostReplace",
                    "old host:" + (request.url() == null ? "" : request.url().host()) + "\n"
                    + "new host:" + (newRequest.url() == null ? "" : newRequest.url().host()) + "\n");
        }
        Response response = chain.proceed(newRequest);
        AppMethodBeat.o(10173);
        return response;
    }
}
