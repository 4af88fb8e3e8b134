/*
 * Parses a JSON envelope of data, code and msg into the inherited Response fields; only code 1
 * counts as success.
 */
package com.proxy.ad.adsdk.network;

import com.proxy.ad.net.Response;
import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponse extends Response {
    @Override
    public final boolean isSuccess() {
        return this.code == 1;
    }

    @Override
    public final void parseHttpResponse(String content) {
        AppMethodBeat.i(26625);
        try {
            // Invalid JSON is printed and leaves every field unset. A missing code reads as 0, so
            // isSuccess is then false.
            JSONObject json = new JSONObject(content);
            this.data = json.optString("data");
            this.code = json.optInt("code");
            this.msg = json.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(26625);
    }
}
