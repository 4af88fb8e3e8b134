/*
 * Contract that WXPayImpl fulfils: start a payment from order content, then pass WeChat's returned
 * intent back in to get the result.
 */
package sg.bigo.cupid.servicechargeapi

import android.content.Intent
import sg.bigo.cupid.servicechargeapi.wx.WXPayCallBack

/**
 * 微信支付
 *
 */
interface IWXPay {

    /**
     * 从intent 中返回结是否取消支付等信息
     */
    fun onWxPayIntent(intent: Intent)

    fun payWithCallBack(content: String, callBack: WXPayCallBack)
}
