/*
 * Stand-in for Tencent's QQ connect SDK (a sign-in service that is not rebuilt here). The session
 * (open id, access token and its expiry) is kept per instance; a sign-in needs the QQ app
 * (com.tencent.mobileqq), which it starts with the request for an answer; the answer comes back as
 * the activity result (request code 11101) whose extras the app hands to onActivityResultData:
 * the QQ app's JSON answer (openid, access_token, expires_in) completes the sign-in, an error code
 * fails it, and no answer is a cancel. Nothing is signed in here without the QQ app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final int REQUEST_LOGIN = 11101;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && SystemClock.elapsedRealtime() < expiresAt;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    /** Starts the QQ app with the sign-in request; the answer comes back through onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-6, "qq not installed", null));
            return -1;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(QQ_PACKAGE);
        }
        intent.putExtra("qq_appid", appId).putExtra("qq_scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != 10102)) {
            return false;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        int error = data.getIntExtra("qq_error", 0);
        String answer = data.getStringExtra("qq_response");
        if (error != 0 || answer == null) {
            listener.onError(new UiError(error, data.getStringExtra("qq_error_msg"), null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(answer));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), answer));
        }
        return true;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expiresAt = SystemClock.elapsedRealtime() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
