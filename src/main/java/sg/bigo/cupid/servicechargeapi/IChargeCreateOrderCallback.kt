/*
 * Receives the order-creation outcome: the created RechargeOrderBean, or a failure text flagged as
 * a timeout.
 */
package sg.bigo.cupid.servicechargeapi

import sg.bigo.cupid.servicechargeapi.bean.RechargeOrderBean

interface IChargeCreateOrderCallback {

    fun onSuccess(orderBean: RechargeOrderBean)

    fun onFail(isTimeOut: Boolean, failStr: String)
}
