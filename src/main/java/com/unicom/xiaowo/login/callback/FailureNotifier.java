/*
 * Delivers a failure result to the registered listener on the thread that ResultDispatcher posts
 * it to. The JSON carries resultCode 1, the given message, an empty resultData and the traceId.
 * After one delivery the listener is cleared and the login state is reset.
 */
package com.unicom.xiaowo.login.callback;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.unicom.xiaowo.login.UniAuthHelper;
import com.unicom.xiaowo.login.util.StatSwitch;

import org.json.JSONObject;

final class FailureNotifier implements Runnable {
    private ResultDispatcher dispatcher;
    private String resultMsg;
    private String traceId;

    FailureNotifier(ResultDispatcher dispatcher, String resultMsg, String traceId) {
        this.dispatcher = dispatcher;
        this.resultMsg = resultMsg;
        this.traceId = traceId;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(12157);
        // The literal is interned, so SuccessNotifier locks the same object, and only the first
        // result to run finds a listener.
        synchronized ("callbackLock") {
            try {
                JSONObject json = new JSONObject();
                json.put("resultCode", 1);
                json.put("resultMsg", this.resultMsg);
                json.put("resultData", "");
                json.put("traceId", this.traceId);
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
                UniAuthHelper.error("sendFail error!", e);
            }
        }
        AppMethodBeat.o(12157);
    }
}
