/*
 * Adds two response headers naming the socket address of the route that served the request, one
 * with the full address text and one with just the IP. Code reading the response can then tell
 * which server it reached.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 在响应头中写入实际连接的服务器地址和 IP
 */

public final class HostHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(47385);
        Response response = chain.proceed(chain.request());

        String url = null;
        String ip = null;
        Connection connection = chain.connection();
        // With no connection or route, url stays null and the response is returned unchanged.
        if (connection != null && chain.connection().route() != null){
            InetSocketAddress address = chain.connection().route().socketAddress();
            if (address != null) {
                url = address.toString();
                ip = address.getAddress().getHostAddress();
            }
        }
        if (url != null) {
            // The headers go on a rebuilt copy of the response, and the request is not touched.
            Response.Builder builder = response.newBuilder().addHeader("HEADER_REQ_SERVER_HOST", url);
            builder.addHeader("HEADER_HOST_IP", ip);
            response = builder.build();
        }
        AppMethodBeat.o(47385);
        return response;
    }
}
