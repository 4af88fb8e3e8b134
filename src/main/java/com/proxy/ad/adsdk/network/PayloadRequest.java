/*
 * Wraps a CommonPayload as an SDK Request whose body is the payload's JSON. NetConnectClient
 * checks for this type to parse replies as JsonResponse.
 */
package com.proxy.ad.adsdk.network;

import com.proxy.ad.adsdk.network.payload.CommonPayload;
import com.proxy.ad.net.Request;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PayloadRequest extends Request {
    private CommonPayload payload;

    public PayloadRequest(String url, CommonPayload commonPayload) {
        super(url);
        this.payload = commonPayload;
    }

    @Override
    public final String getBodyString() {
        AppMethodBeat.i(26624);
        // Serializes on each call, so later changes to payload fields show up in the body.
        String body = this.payload.toJson().toString();
        AppMethodBeat.o(26624);
        return body;
    }
}
