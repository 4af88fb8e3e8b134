package sg.bigo.framework.http2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import okhttp3.t;
import okhttp3.z;

public final class RequestPortFixer {

    // Switches the request URL to the http scheme, using the port known for it or the http default.
    public static z applyDefaultPort(z request) {
        AppMethodBeat.i(9998);
        if (request == null || !request.a.b()) {
            AppMethodBeat.o(9998);
            return request;
        }

        int originPort = HostSchemeCache.getPort("http", request.a.b);
        if (originPort <= 0 || originPort > 65535) {
            originPort = t.a("http");
        }

        t origin = request.a
                .j()
                .a("http")
                .a(originPort)
                .b();
        z newReq = request.d()
                .a(origin)
                .d();
        AppMethodBeat.o(9998);
        return newReq;
    }
}
