/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central; a sign-in and share service that is
 * not rebuilt here). It looks for the QQ app among the installed packages; a share or a sign-in starts that app for a
 * result; the result the QQ app returns is read back by onActivityResultData: a share's "key_response" text, or a
 * sign-in's JSON answer (openid, access_token, expires_in), which the app keeps as the session; an error code fails
 * it, and no answer is a cancel. Nothing is signed in here without the QQ app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The QQ app's package. */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    static final int REQUEST_LOGIN = 11101;

    private final String appId;
    private Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private void send(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appid", appId).putExtra("request_code", requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ not reachable", e.toString()));
            }
        }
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

    public void releaseResource() {
        context = null;
    }

    /**
     * Hands a result of the QQ app to the listener: a share's (canceled, an error "key_error_code" not 0, or the
     * "key_response" text) or a sign-in's (canceled, an error "qq_error", or the JSON answer). Returns false for a
     * request code of neither.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode == REQUEST_LOGIN || requestCode == 10102) {
            return onLoginResult(resultCode, data, listener);
        }
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            listener.onComplete(data.getStringExtra("key_response"));
        }
        return true;
    }

    private static boolean onLoginResult(int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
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
