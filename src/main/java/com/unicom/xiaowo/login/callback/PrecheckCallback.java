/*
 * Handles the precheck network response and sends it either to the next step or to
 * ResultDispatcher. A code of 1 means the request itself succeeded. In that case, a JSON body with
 * code "0" has its data field decrypted with the key from StatSwitch, URL-decoded as UTF-8 and
 * parsed for mobile and accessCode. Request type 1 passes these to the LoginFlow owner, and any
 * other type reports the decrypted JSON as success.
 */
package com.unicom.xiaowo.login.callback;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.login.UniAuthHelper;
import com.unicom.xiaowo.login.core.CommonActivityImpl;
import com.unicom.xiaowo.login.net.RequestCallback;
import com.unicom.xiaowo.login.util.StatSwitch;

import java.net.URLDecoder;

import org.json.JSONObject;

final class PrecheckCallback implements RequestCallback {
    private Context context;
    private LoginFlow owner;
    private int requestType;

    PrecheckCallback(LoginFlow otherObj, int requestType, Context context) {
        this.owner = otherObj;
        this.requestType = requestType;
        this.context = context;
    }

    @Override
    public final void onResponse(int code, String response) {
        AppMethodBeat.i(12146);
        if (code == 1) {
            try {
                JSONObject json = new JSONObject(response);
                String retCode = json.optString("code");
                String retMsg = json.optString("msg");
                String data = json.optString("data");
                // A nonzero service code reports retMsg as the message and puts the raw data field
                // in the traceId slot.
                if ("0".equals(retCode)) {
                    String decryptedData = URLDecoder.decode(CommonActivityImpl.decrypt(data, StatSwitch.getDecryptKey()), "UTF-8");
                    JSONObject decryptedJson = new JSONObject(decryptedData);
                    String mobile = decryptedJson.optString("mobile");
                    String accessCode = decryptedJson.optString("accessCode");
                    if (this.requestType == 1) {
                        LoginFlow.access$10400(this.owner, this.context, accessCode, mobile);
                        AppMethodBeat.o(12146);
                        return;
                    }
                    ResultDispatcher.getInstance().sendSuccess(retMsg, decryptedData);
                    AppMethodBeat.o(12146);
                    return;
                }
                ResultDispatcher.getInstance().sendFailure(retMsg, data);
            } catch (Exception e) {
                UniAuthHelper.error("requestPrecheck error!", e);
                ResultDispatcher.getInstance().sendFailureMessage("");
            }
            AppMethodBeat.o(12146);
            return;
        }
        // For a failed request, the response text itself becomes the failure message, and null is
        // turned into an empty string.
        if (TextUtils.isEmpty(response)) {
            response = "";
        }
        ResultDispatcher.getInstance().sendFailureMessage(response);
        AppMethodBeat.o(12146);
    }
}
