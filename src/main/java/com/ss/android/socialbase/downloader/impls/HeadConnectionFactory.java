/*
 * Performs a blocking HTTP HEAD request through the shared OkHttp client and wraps the response as
 * a HeadConnection. Callers can read headers and the status code from it and disconnect through
 * call cancellation.
 */
package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadExecutors;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.ConnectionFactory;
import com.ss.android.socialbase.downloader.network.HeadConnection;
import com.ss.android.socialbase.downloader.remote.DownloadUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;

public final class HeadConnectionFactory implements ConnectionFactory {
    @Override
    public final HeadConnection createConnection(String url, List<HttpHeader> list) throws IOException {
        AppMethodBeat.i(8044);
        OkHttpClient httpClient = DownloadExecutors.getHttpClient();
        if (httpClient == null) {
            IOException iOException = new IOException("can't get httpClient");
            AppMethodBeat.o(8044);
            throw iOException;
        }
        // Build a HEAD request carrying the given headers
        Request.Builder method = new Request.Builder().a(url).method("HEAD", null);
        if (list != null && list.size() > 0) {
            for (HttpHeader httpHeader : list) {
                method.b(httpHeader.getName(), DownloadUtils.encodeValue(httpHeader.getValue()));
            }
        }
        Call newCall = RealCall.newRealCall(httpClient, method.d(), false);
        Response execute = newCall.execute();
        if (execute == null) {
            IOException iOException2 = new IOException("can't get response");
            AppMethodBeat.o(8044);
            throw iOException2;
        }
        // Final copies captured by the anonymous HeadConnection, so it keeps the response and call
        // alive after this method returns.
        final Response response = execute;
        final Call call = newCall;
        HeadConnection headConnection = new HeadConnection() {
            @Override
            public final String getHeader(String name) {
                AppMethodBeat.i(8042);
                // The null default means a missing header yields null rather than an exception.
                String header = response.header(name, null);
                AppMethodBeat.o(8042);
                return header;
            }

            @Override
            public final int getResponseCode() throws IOException {
                return response.code;
            }

            @Override
            public final void disconnect() {
                AppMethodBeat.i(8043);
                // Disconnecting cancels the underlying call; whether cancel is issued depends on
                // the result of call.d().
                Call currentCall = call;
                if (currentCall != null && !currentCall.d()) {
                    call.cancel();
                }
                AppMethodBeat.o(8043);
            }
        };
        AppMethodBeat.o(8044);
        return headConnection;
    }
}
