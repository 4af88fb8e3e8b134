/*
 * Turns the token request's response into a result for ResultDispatcher. Success requires both a
 * request code of 1 and a nonempty access_token. The mobile given at construction is added to that
 * JSON when present, and the whole object becomes resultData.
 */
package com.unicom.xiaowo.login.callback;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.login.UniAuthHelper;
import com.unicom.xiaowo.login.net.RequestCallback;

import org.json.JSONObject;

final class TokenCallback implements RequestCallback {
    private String mobile;

    TokenCallback(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public final void onResponse(int code, String response) {
        AppMethodBeat.i(12147);
        if (code == 1) {
            try {
                JSONObject resultJson = new JSONObject(response);
                if (!TextUtils.isEmpty(resultJson.optString("access_token"))) {
                    if (!TextUtils.isEmpty(this.mobile)) {
                        resultJson.put("mobile", this.mobile);
                    }
                    ResultDispatcher.getInstance().sendSuccess("", resultJson.toString());
                    AppMethodBeat.o(12147);
                    return;
                }
                // A parsed response without a token is passed on whole as the failure message.
                ResultDispatcher.getInstance().sendFailureMessage(response);
            } catch (Exception e) {
                UniAuthHelper.error("requestToken result error!", e);
                ResultDispatcher.getInstance().sendFailureMessage("");
            }
            AppMethodBeat.o(12147);
            return;
        }
        // A failed request reports an empty message, unlike PrecheckCallback, which forwards the
        // response text.
        ResultDispatcher.getInstance().sendFailureMessage("");
        AppMethodBeat.o(12147);
    }
}
