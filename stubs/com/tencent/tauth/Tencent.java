/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central; a sign-in and share service that is
 * not rebuilt here). It looks for the QQ app among the installed packages; a share starts that app for a result with
 * the share's fields in its extras; the result the QQ app returns is read back by onActivityResultData.
 * A sign-in (part login) starts the QQ app for a result too: its JSON answer (openid, access_token,
 * expires_in) completes it, and the session (open id, access token and its expiry) is kept per
 * instance. Nothing is signed in here without the QQ app.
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
    public static final int REQUEST_LOGIN = 11101;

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

    /** Starts the QQ app with the sign-in request; its answer comes back through onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope).putExtra("request_code", REQUEST_LOGIN);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (RuntimeException e) {
            listener.onError(new UiError(-6, "QQ not reachable", e.toString()));
            return -1;
        }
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

    public void releaseResource() {
        context = null;
    }

    /**
     * Hands a result of the QQ app to the listener: canceled, an error ("key_error_code" not 0) or done (the
     * "key_response" text). Returns false for a request code that is no share of this SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE && requestCode != REQUEST_LOGIN) {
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
        } else if (requestCode == REQUEST_LOGIN) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException | NullPointerException e) {
                listener.onError(new UiError(-4, "bad sign-in answer", String.valueOf(e)));
            }
        } else {
            listener.onComplete(data.getStringExtra("key_response"));
        }
        return true;
    }
}
