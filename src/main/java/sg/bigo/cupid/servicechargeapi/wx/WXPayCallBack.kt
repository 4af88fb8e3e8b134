/*
 * Declares a one-method listener taking an integer result code and a result string.
 */
package sg.bigo.cupid.servicechargeapi.wx

/**
 * 微信支付回调
 */
interface WXPayCallBack {
    fun onWXPayCallBack(resCode: Int, resStr: String)
}
