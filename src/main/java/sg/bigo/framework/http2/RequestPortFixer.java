/*
 * A static helper that rewrites an https request so that it uses the http scheme.
 */
package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestPortFixer {

    // Switches the request URL to the http scheme, using the port known for it or the http default.
    public static Request applyDefaultPort(Request request) {
        AppMethodBeat.i(9998);
        // Null and plain http requests come back as they are. The trace exit is called here too,
        // so every return path is paired.
        if (request == null || !request.url().isHttps()) {
            AppMethodBeat.o(9998);
            return request;
        }

        int originPort = HostSchemeCache.getPort("http", request.url().host());
        if (originPort <= 0 || originPort > 65535) {
            originPort = HttpUrl.defaultPort("http");
        }

        // The path, query and fragment stay as they were; only the scheme and port change.
        HttpUrl origin = request.url()
                .newBuilder()
                .scheme("http")
                .port(originPort)
                .build();
        // The method, headers and body carry over from the old request.
        Request newReq = request.newBuilder()
                .url(origin)
                .build();
        AppMethodBeat.o(9998);
        return newReq;
    }
}
