/*
 * Stand-in for the WeChat open SDK (a payment and sign-in service that is not rebuilt here): a
 * request the app hands to the WeChat app.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes the request into the extras of the intent that goes to the WeChat app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_req_type", getType());
        bundle.putString("wx_req_transaction", transaction);
        bundle.putString("wx_req_openid", openId);
    }
}
