/*
 * Stand-in for YY's web view token adapter (com.yy.webview, served by no registry): it hands the
 * answer of the app's web token request to the page's bridge callback, the token and its sequence
 * id (the names the page's url carries them under) on success, the server's code as the error.
 */
package com.yy.webview.token.adapter;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.web.auth.AuthTokenListener;
import sg.bigo.web.jsbridge.core.BridgeError;
import sg.bigo.web.jsbridge.core.ResponseCallback;

public final class TokenCallbackAdapter extends AuthTokenListener.AuthTokenListenerStub {
    private final ResponseCallback callback;

    public TokenCallbackAdapter(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, int seqId, String token, int status) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("token", token);
            result.put("seqid", seqId);
            result.put("status", status);
        } catch (JSONException e) {
            callback.onError(new BridgeError(code, e.getMessage()));
            return;
        }
        callback.onSuccess(result);
    }

    @Override
    public void onError(int code) {
        if (callback != null) {
            callback.onError(new BridgeError(code));
        }
    }
}
