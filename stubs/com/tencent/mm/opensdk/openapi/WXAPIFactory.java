/*
 * Stand-in for the WeChat open SDK (a payment and sign-in service that is not rebuilt here). The
 * link looks for the WeChat app among the installed packages; a request starts that app with the
 * request in its intent's extras (nothing is paid or signed in here: without the app every request
 * fails); an answer is read from the intent the WeChat app opens the app's entry activity with.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    /** The WeChat app's package. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Link(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Link(context, appId);
    }

    static final class Link implements IWXAPI {
        private final Context context;
        private final String appId;

        Link(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** Registering needs the WeChat app; the id is the one the link was made with. */
        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled() && this.appId != null && this.appId.equals(appId);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE);
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString("wx_appid", appId);
            extras.putString("wx_caller", context.getPackageName());
            intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra("wx_resp_errcode")) {
                return false;
            }
            BaseResp resp = intent.getIntExtra("wx_resp_type", 0) == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
