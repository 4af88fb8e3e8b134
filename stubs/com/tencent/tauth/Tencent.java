/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central; a sign-in and share service that is
 * not rebuilt here). It looks for the QQ app among the installed packages; a share starts that app for a result with
 * the share's fields in its extras; the result the QQ app returns is read back by onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    /** The QQ app's package. */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private Context context;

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

    public void releaseResource() {
        context = null;
    }

    /**
     * Hands a result of the QQ app to the listener: canceled, an error ("key_error_code" not 0) or done (the
     * "key_response" text). Returns false for a request code that is no share of this SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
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
}
