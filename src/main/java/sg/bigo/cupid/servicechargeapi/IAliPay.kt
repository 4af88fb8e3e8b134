/*
 * Contract for Alipay payments: an Activity and order string go in, and a PayResult comes back
 * through PayCallBack.
 */
package sg.bigo.cupid.servicechargeapi

import android.app.Activity
import sg.bigo.cupid.servicechargeapi.alipay.PayCallBack

/**
 * 支付宝支付
 *
 */
interface IAliPay {

    fun payWithCallBack(activity: Activity, orderInfo: String, callBack: PayCallBack)

}
