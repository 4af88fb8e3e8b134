/*
 * Copies the IP address of the connection a request uses into the current HttpStat, then passes
 * the request on unchanged.
 */
package sg.bigo.bigohttp.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerIpInterceptor implements Interceptor {
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        AppMethodBeat.i(10226);
        Request request = chain.request();
        HttpStat current = HttpStatManager.getInstance().getCurrent();
        // connection() is non-null only for network interceptors; if it or any part of the route
        // is missing, serverIp stays as it was.
        if (!(current == null || chain.connection() == null || chain.connection().route() == null || chain.connection().route().socketAddress() == null || chain.connection().route().socketAddress().getAddress() == null)) {
            try {
                byte[] address = chain.connection().route().socketAddress().getAddress().getAddress();
                // first address byte goes into the lowest bits
                current.serverIp = ((toUnsignedByte(address[3]) << 24) | (((toUnsignedByte(address[2]) << 16) | toUnsignedByte(address[0])) | (toUnsignedByte(address[1]) << 8))) & -1;
            } catch (Exception e) {
                current.serverIp = 0;
            }
        }
        Response proceed = chain.proceed(request);
        AppMethodBeat.o(10226);
        return proceed;
    }

    /**
     * Equivalent to b & 0xFF: -1 gives 127 | 128 = 255.
     */
    private static int toUnsignedByte(byte b) {
        int i = b & 127;
        return b < (byte) 0 ? i | 128 : i;
    }
}
