/*
 * Stand-in for the WeChat open SDK: the WeChat app's answer to a request, read back from the
 * intent it opens the app's entry activity with.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    private int type;

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle bundle) {
        type = bundle.getInt("wx_resp_type");
        errCode = bundle.getInt("wx_resp_errcode");
        errStr = bundle.getString("wx_resp_errstr");
        transaction = bundle.getString("wx_resp_transaction");
        openId = bundle.getString("wx_resp_openid");
    }
}
