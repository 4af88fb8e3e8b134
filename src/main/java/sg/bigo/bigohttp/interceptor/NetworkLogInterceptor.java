/*
 * Logs each request as it goes to the network, with the server socket address, protocol and local
 * socket address. On any exception it logs the error message, server IP, client IP and protocol,
 * then rethrows the same exception. Both log lines are written only when GlobalConfig fallback
 * mode is off, and the request is passed on unchanged either way.
 */
package sg.bigo.bigohttp.interceptor;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;

public final class NetworkLogInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(10181);
        Request request = chain.request();
        String url = request.url().toString();
        String serverIp = null;
        if (!GlobalConfig.isFallbackEnabled()) {
            // Each value tolerates a missing connection, route or socket and prints null or an
            // empty string instead.
            String serverAddress = (chain.connection() == null || chain.connection().route() == null) ? null : "" + chain.connection().route().socketAddress();
            Connection connection = chain.connection();
            Protocol protocol = connection != null ? connection.protocol() : null;
            String localAddress = (connection == null || connection.socket() == null || connection.socket().getLocalSocketAddress() == null) ? "" : connection.socket().getLocalSocketAddress().toString();
            HttpLogger.info("bigo-http", "--> networking " + url + " (host:" + serverAddress + ") " + protocol + " - " + localAddress);
        }
        try {
            Response response = chain.proceed(request);
            AppMethodBeat.o(10181);
            return response;
        } catch (Exception e) {
            if (!GlobalConfig.isFallbackEnabled()) {
                String protocolText;
                int clientIp = GlobalConfig.getClientIp();
                // The client IP int is read low byte first, so 0x0100A8C0 prints as 192.168.0.1.
                String clientIpText = "" + (clientIp & 255) + "." + ((clientIp >>> 8) & 255) + "." + ((clientIp >>> 16) & 255) + "." + ((clientIp >>> 24) & 255);
                if (chain.connection() != null) {
                    protocolText = chain.connection().protocol().toString();
                    if (chain.connection().route() != null) {
                        // This prints the InetAddress text, without the port that the first log
                        // line includes.
                        serverIp = "" + chain.connection().route().socketAddress().getAddress();
                    }
                } else {
                    protocolText = null;
                }
                HttpLogger.info("bigo-http", "--> ,ErrorMessage:" + e.getMessage() + ",url:" + url + ",(serIP:" + serverIp + ",clientIp:" + clientIpText + "),protocol:" + protocolText);
            }
            AppMethodBeat.o(10181);
            // The original exception is rethrown, so callers see the same failure type.
            throw e;
        }
    }
}
