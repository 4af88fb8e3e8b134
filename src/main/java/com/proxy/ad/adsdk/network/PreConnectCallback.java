/*
 * OkHttp callback that only logs whether a pre-connect call succeeded and discards any response.
 */
package com.proxy.ad.adsdk.network;

import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PreConnectCallback implements Callback {
    @Override
    public final void onFailure(Call call, IOException iOException) {
        AppMethodBeat.i(26620);
        AdLog.info("NetConnectClient", "preConnect failure.");
        AppMethodBeat.o(26620);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        AppMethodBeat.i(26621);
        AdLog.info("NetConnectClient", "preConnect success.");
        // Closing releases the response body and its connection, which OkHttp requires when the
        // body is never read.
        response.close();
        AppMethodBeat.o(26621);
    }
}
