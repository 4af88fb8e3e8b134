/*
 * Sends a recharge order to Alipay or WeChat Pay through services obtained from ServiceLocator,
 * passing the metadata string unchanged. It turns each asynchronous result into a toast and one
 * call on the caller's RechargeResultCallback. Failures carry a numeric code (2 for a general
 * failure, 3 for a cancel, 4 for an Alipay network error) and a reason string.
 */
package sg.bigo.cupid.featurecharge.utils

import android.app.Activity
import android.text.TextUtils

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurecharge.FeatureChargeRes.ChargeStringRes
import sg.bigo.cupid.servicechargeapi.IAliPay
import sg.bigo.cupid.servicechargeapi.IWXPay
import sg.bigo.cupid.servicechargeapi.alipay.AlipayResultStatus
import sg.bigo.cupid.servicechargeapi.alipay.PayCallBack
import sg.bigo.cupid.servicechargeapi.alipay.PayResult
import sg.bigo.cupid.servicechargeapi.wx.WXPayCallBack
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RechargeUtils {
    /**
     * Receives the outcome of recharge: success() for a paid order, otherwise onFailReportCode
     * with code 2, 3 or 4. The reason is the SDK's raw status or error code, or the code itself as
     * text when none is usable.
     */
    interface RechargeResultCallback {
        fun success()
        /**
         * @param errorReason : 支付宝、微信SDK返回的错误码
         */
        fun onFailReportCode(rechargeFailResultCode: Int, errorReason: String)
    }

    companion object {
        const val TAG = "RechargeUtils"

        /**
         * 充值入口，channelId 为 6 时使用微信支付，否则使用支付宝
         */
        fun recharge(act: Activity, channelId: Int, metaData: String, callback: RechargeUtils.RechargeResultCallback) {

            // Any channel other than 6 goes to Alipay, so an unknown channel id is paid through
            // Alipay rather than rejected.
            if (channelId != 6) {
                ServiceLocator.getInstance(IAliPay::class.java).payWithCallBack(act, metaData, object : PayCallBack{
                    override fun onPayCallBack(result: PayResult) {
                        Log.i(TAG, "(onPayCallBack): ${result.resultStatus}")
                        val resultStatus = result.resultStatus
                        when (resultStatus) {
                            null -> {
                                // resultStatus is null here, so the formatted message shows it as
                                // the text null, and the fixed reason "2" is sent because no SDK
                                // code exists.
                                ToastUtils.show(
                                    String.format(
                                        ResourceUtils.getString(
                                            ChargeStringRes.charge_alipay_fail_code_n
                                        ), resultStatus
                                    )
                                )
                                callback.onFailReportCode(2, "2")
                            }
                            (AlipayResultStatus.SUCCESS.status) -> {
                                ToastUtils.show(ChargeStringRes.charge_success, 0)
                                callback.success()
                            }
                            (AlipayResultStatus.CANCEL.status) -> {
                                ToastUtils.show(ChargeStringRes.charge_cancel, 0)
                                // Cancel and network error forward the SDK's own status string as
                                // the reason, alongside codes 3 and 4.
                                callback.onFailReportCode(3, resultStatus)
                            }
                            (AlipayResultStatus.NETWORK_ERROR.status) -> {
                                ToastUtils.show(ChargeStringRes.charge_net_error, 0)
                                callback.onFailReportCode(4, resultStatus)
                            }
                            else -> {
                                ToastUtils.show(
                                    String.format(
                                        ResourceUtils.getString(
                                            ChargeStringRes.charge_alipay_fail_code_n
                                        ), resultStatus
                                    )
                                )
                                callback.onFailReportCode(2, resultStatus)
                            }
                        }
                    }
                })
            } else {
                // The WeChat call takes no Activity, only the metadata string.
                ServiceLocator.getInstance(IWXPay::class.java).payWithCallBack(metaData, object : WXPayCallBack{
                    override fun onWXPayCallBack(errCode: Int, resStr: String) {
                        Log.i(TAG, "(onWXPayCallBack): $errCode, $resStr")
                        // A non-empty resStr wins over errCode: it is shown as-is and reported as
                        // code 2, even when errCode is 0.
                        if (!TextUtils.isEmpty(resStr)) {
                            ToastUtils.show(resStr)
                            callback.onFailReportCode(2, "2")
                            return
                        }
                        when {
                            (errCode == -2) -> {
                                ToastUtils.show(ChargeStringRes.charge_cancel, 0)
                                // errCode -2 counts as a cancel, but unlike the Alipay path the
                                // reason is the fixed "3", not the SDK code.
                                callback.onFailReportCode(3, "3")
                            }
                            (errCode == 0) -> {
                                ToastUtils.show(ChargeStringRes.charge_success, 0)
                                callback.success()
                            }
                            else -> {
                                ToastUtils.show(
                                    String.format(
                                        ResourceUtils.getString(
                                            ChargeStringRes.charge_wechat_fail_code_n
                                        ), errCode
                                    )
                                )
                                // Any other errCode, for example -1, becomes code 2 with the
                                // number as text, giving the reason "-1".
                                callback.onFailReportCode(2, errCode.toString())
                            }
                        }
                    }
                })
            }

        }
    }

}
