/*
 * Stand-in for the WeChat open SDK: a payment request (the prepaid order the payment server made).
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    /** The request type of a payment. */
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wx_pay_appid", appId);
        bundle.putString("wx_pay_partnerid", partnerId);
        bundle.putString("wx_pay_prepayid", prepayId);
        bundle.putString("wx_pay_noncestr", nonceStr);
        bundle.putString("wx_pay_timestamp", timeStamp);
        bundle.putString("wx_pay_package", packageValue);
        bundle.putString("wx_pay_sign", sign);
        bundle.putString("wx_pay_extdata", extData);
    }
}
