/*
 * Delivers a success result to the registered listener on the thread that ResultDispatcher posts
 * it to. resultCode is 0, and resultData is the given string parsed as a JSON object, so it is
 * nested rather than quoted. After one delivery the listener is cleared, and the login flow and
 * the status switches are reset to 0.
 */
package com.unicom.xiaowo.login.callback;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.login.UniAuthHelper;
import com.unicom.xiaowo.login.util.StatSwitch;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {
    private ResultDispatcher dispatcher;
    private String resultMsg;
    private String resultData;

    SuccessNotifier(ResultDispatcher dispatcher, String resultMsg, String resultData) {
        this.dispatcher = dispatcher;
        this.resultMsg = resultMsg;
        this.resultData = resultData;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(12156);
        synchronized ("callbackLock") {
            try {
                JSONObject json = new JSONObject();
                json.put("resultCode", 0);
                json.put("resultMsg", this.resultMsg);
                // If resultData is not a JSON object, this throws before the listener check, so
                // the listener gets nothing and stays set.
                json.put("resultData", new JSONObject(this.resultData));
                if (this.dispatcher.listener != null) {
                    this.dispatcher.listener.onResult(json.toString());
                    // The listener is notified once, then the login state is cleared.
                    this.dispatcher.listener = null;
                    LoginFlow.getInstance().reset();
                    StatSwitch.setPrecheckStatus(0);
                    StatSwitch.setTokenStatus(0);
                    StatSwitch.setAuthStatus(0);
                }
            } catch (Exception e) {
                UniAuthHelper.error("sendSuccess error!", e);
            }
        }
        AppMethodBeat.o(12156);
    }
}
