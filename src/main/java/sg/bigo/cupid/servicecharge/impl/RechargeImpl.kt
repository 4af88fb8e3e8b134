/*
 * Implements the recharge service over the proto channel. A token is fetched first, and the caller
 * then passes it into the rose-list and order-creation calls. Both of those calls turn a bean into
 * a JSON body, wrap it in a PurchaseUniversalReq tagged with a uri, and send it through
 * ProtoSourceHelper. Each reply is judged twice: first by the outer ack resCode, then by the
 * resCode inside the decoded JSON. Every outcome, including timeouts and parse errors, ends in
 * exactly one callback call, while simpleRechargeRose opens the recharge dialog found through
 * SRouter.
 */
package sg.bigo.cupid.servicecharge.impl

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonSyntaxException
import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecharge.R
import sg.bigo.cupid.servicecharge.bean.ChargeCreateOrderResBean
import sg.bigo.cupid.servicecharge.bean.ChargeRoseListBean
import sg.bigo.cupid.servicecharge.bean.ChargeRoseListResBean
import sg.bigo.cupid.servicecharge.bean.CreateOrderReqBean
import sg.bigo.cupid.servicecharge.protocol.PCS_PurchaseUniversalAck
import sg.bigo.cupid.servicecharge.protocol.PurchaseUniversalReq
import sg.bigo.cupid.servicecharge.protocol.PCS_RechargeTokenAck
import sg.bigo.cupid.servicecharge.protocol.RechargeTokenRequest
import sg.bigo.cupid.servicechargeapi.IChargeRoseListCallback
import sg.bigo.cupid.servicechargeapi.IRecharge
import sg.bigo.cupid.servicechargeapi.IChargeCreateOrderCallback
import sg.bigo.cupid.servicechargeapi.ITokenCallback
import sg.bigo.cupid.servicechargeapi.bean.ChargeRoseListItem
import sg.bigo.cupid.servicechargeapi.bean.EnvDataBean
import sg.bigo.cupid.servicechargeapi.bean.RechargeOrderBean
import sg.bigo.cupid.servicechargeapi.report.PayFromPage
import sg.bigo.cupid.util.GsonUtils
import sg.bigo.cupid.widget.BaseDialog
import sg.bigo.cupid.widget.IDialog
import sg.bigo.common.AppUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.LiteUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.srouter.api.SRouter

class RechargeImpl : IRecharge {
    override fun getRechargeToken(callback: ITokenCallback) {
        // AppMethodBeat.i/o pairs mark method entry and exit for Matrix tracing, and every exit
        // path, including early returns, closes with the matching o call.
        AppMethodBeat.i(41073)
        val req = RechargeTokenRequest()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        Log.i(TAG, "getRechargeToken  uid: ${ProtoConfig.getUid()},req: $req")
        ProtoSourceHelper.getInstance().send(req, object : RequestCallback<PCS_RechargeTokenAck>() {
            override fun onResponse(response: PCS_RechargeTokenAck) {
                AppMethodBeat.i(41070)
                Log.i(TAG, "getRechargeToken res $response")
                // A non-zero resCode yields null, the same value a timeout gives, so callers see
                // one signal for any missing token.
                callback.onTokenResult(if (response.resCode == 0) response.token else null)
                AppMethodBeat.o(41070)
            }

            override fun onTimeout() {
                AppMethodBeat.i(41072)
                Log.e(TAG, "getRechargeToken timeout")
                callback.onTokenResult(null)
                AppMethodBeat.o(41072)
            }
        })
        AppMethodBeat.o(41073)
    }

    override fun createOrder(token: String, rechargeChannelId: Int, roseItem: ChargeRoseListItem, callback: IChargeCreateOrderCallback) {
        AppMethodBeat.i(41074)
        val req = PurchaseUniversalReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.setToken(token)
        req.setUri("CreateOrder")

        val countryCode = LiteUtils.getLocationCountryCode(AppUtils.getContext())
        val createOrderReq = CreateOrderReqBean()
        // This is a second getNextSeqId call, separate from req.seqId. The Int is widened and
        // masked to its unsigned 32-bit value, so -1 becomes 4294967295 in the JSON body.
        createOrderReq.seqId = ProtoSourceHelper.getNextSeqId().toLong() and 0xFFFFFFFFL
        createOrderReq.countryCode = countryCode
        // Channel 6 selects "weixin" with appType "APP". Every other id, unknown ones included,
        // falls back to "alipay" with "app".
        createOrderReq.payType = if (rechargeChannelId != 6) "alipay" else "weixin"
        createOrderReq.appType = if (rechargeChannelId != 6) "app" else
            "APP"

        createOrderReq.itemId = roseItem.itemId
        createOrderReq.itemName = roseItem.itemName
        val envData = EnvDataBean()
        envData.ip = LiteUtils.getIpAddressStr(AppUtils.getContext())
        envData.countryCode = countryCode
        // envData is stored as a JSON string inside createOrderReq, so the final body carries it
        // as an escaped string, not a nested object.
        createOrderReq.envData = GsonUtils.bean2Json(envData)
        val body = GsonUtils.bean2Json(createOrderReq)
        req.setBody(body)
        Log.i(TAG, "(createOrder): $req")
        ProtoSourceHelper.getInstance().send(req, object : RequestCallback<PCS_PurchaseUniversalAck>() {
            override fun onResponse(response: PCS_PurchaseUniversalAck) {
                AppMethodBeat.i(41064)
                Log.i(TAG, "createOrder res $response")
                // An outer failure passes false as the first onFail argument. Only the timeout
                // below passes true, together with the network-error text.
                if (response.resCode != 0) {
                    callback.onFail(false, ResourceUtils.getString(R.string.charge_svc_create_order_fail))
                    AppMethodBeat.o(41064)
                    return
                }
                try {
                    // A null decode result is turned into JsonSyntaxException so the same catch
                    // block reports the failure.
                    val resBean: ChargeCreateOrderResBean = GsonUtils.json2Bean(response.data, ChargeCreateOrderResBean::class.java)
                        ?: throw JsonSyntaxException("empty answer")
                    // 仅构建调试信息, 结果未使用
                    StringBuilder("(createOrder, onResponse)resBean resCode: ").append(resBean.resCode)
                    // 支付接口返回非0或200时提示失败
                    if (resBean.resCode != 0 && resBean.resCode != 200) {
                        callback.onFail(false, ResourceUtils.getString(R.string.charge_svc_create_order_fail))
                    } else {
                        val orderBean = RechargeOrderBean()
                        // When the reply has no orderInfo, the bean keeps its default value and
                        // onSuccess is still called.
                        resBean.orderInfo?.let { orderBean.orderInfo = it }
                        StringBuilder("(createOrder, onResponse): ").append(orderBean)
                        callback.onSuccess(orderBean)
                    }
                } catch (e: JsonSyntaxException) {
                    callback.onFail(false, ResourceUtils.getString(R.string.charge_svc_create_order_fail))
                    Log.e(TAG, "createOrder response.body json2Bean ChargeCreateOrderResBean error:" + e.message)
                }
                AppMethodBeat.o(41064)
            }

            override fun onTimeout() {
                AppMethodBeat.i(41066)
                Log.e(TAG, "createOrder timeout")
                callback.onFail(true, ResourceUtils.getString(R.string.charge_svc_net_error_tip))
                AppMethodBeat.o(41066)
            }
        })
        AppMethodBeat.o(41074)
    }

    /**
     * Uses the same token-plus-uri request shape as createOrder, with uri purchase/app/sets and a
     * body holding only a seq id and the location country code.
     */
    override fun getChargeRoseList(token: String, callback: IChargeRoseListCallback) {
        AppMethodBeat.i(41075)
        val req = PurchaseUniversalReq()
        req.seqId = ProtoSourceHelper.getNextSeqId()
        req.setToken(token)
        req.setUri("purchase/app/sets")
        val roseListBean = ChargeRoseListBean()
        roseListBean.seqId = ProtoSourceHelper.getNextSeqId()
        val countryCode = LiteUtils.getLocationCountryCode(AppUtils.getContext())
        roseListBean.countryCode = countryCode
        val body = GsonUtils.bean2Json(roseListBean)
        req.setBody(body)
        Log.i(TAG, "(getChargeRoseList): $req")
        ProtoSourceHelper.getInstance().send(req, object : RequestCallback<PCS_PurchaseUniversalAck>() {
            override fun onResponse(response: PCS_PurchaseUniversalAck) {
                AppMethodBeat.i(41067)
                Log.i(TAG, "getChargeRoseList res $response")
                // Unlike createOrder, onFail here takes no arguments, so outer failures, inner
                // codes, parse errors and timeouts all look the same to the caller.
                if (response.resCode != 0) {
                    callback.onFail()
                    AppMethodBeat.o(41067)
                    return
                }
                try {
                    val resBean: ChargeRoseListResBean = GsonUtils.json2Bean(response.data, ChargeRoseListResBean::class.java)
                        ?: throw JsonSyntaxException("empty answer")
                    // 仅构建调试信息, 结果未使用
                    StringBuilder("(getChargeRoseList, onResponse)resBean resCode: ").append(resBean.resCode)
                    // 支付接口返回非0或200时不加toast提示
                    if (resBean.resCode == 0 || resBean.resCode == 200) {
                        // toList swaps the decoded list for a read-only List. A missing list stays
                        // null and is reported as failure, while an empty list still reaches
                        // onSuccess.
                        resBean.list = resBean.list?.toList()
                        val list = resBean.list
                        if (list == null) {
                            callback.onFail()
                            AppMethodBeat.o(41067)
                            return
                        }
                        callback.onSuccess(list)
                    } else callback.onFail()
                } catch (e: JsonSyntaxException) {
                    callback.onFail()
                    Log.e(TAG, "getChargeRoseList response.body json2Bean ChargeRoseListResBean error:" + e.message)
                }
                AppMethodBeat.o(41067)
            }

            // A timeout takes the same no-argument onFail path as every other failure of this
            // request.
            override fun onTimeout() {
                AppMethodBeat.i(41069)
                Log.e(TAG, "getChargeRoseList timeout")
                callback.onFail()
                AppMethodBeat.o(41069)
            }
        })
        AppMethodBeat.o(41075)
    }

    override fun simpleRechargeRose(activity: FragmentActivity, payFromPage: PayFromPage, onDismiss: DialogInterface.OnDismissListener?) {
        AppMethodBeat.i(41076)
        // The router must return an IDialog for this path, because the unchecked cast throws for a
        // missing or different service.
        val dialog = SRouter.getInstance().findService("/cupid/charge/rechargedialog") as IDialog
        val bundle = Bundle()
        // Only the numeric from value of payFromPage goes into the args, under the key from_page.
        bundle.putInt("from_page", payFromPage.from)
        (dialog as? BaseDialog)?.setDismissListener(onDismiss)
        // The dialog is shown on the activity's supportFragmentManager under the tag
        // RechargeRoseDialog.
        dialog.withArgs(bundle).show(activity.supportFragmentManager, "RechargeRoseDialog")
        AppMethodBeat.o(41076)
    }

    companion object {
        /**
         * TAG prefixes every log line written by this class.
         */
        private const val TAG = "RechargeImpl"
    }
}
