/*
 * Receives the parsed Alipay PayResult when a payment attempt finishes.
 */
package sg.bigo.cupid.servicechargeapi.alipay

/**
 * des:支付回调
 *
 */

interface PayCallBack {

    fun onPayCallBack(result: PayResult)
}
