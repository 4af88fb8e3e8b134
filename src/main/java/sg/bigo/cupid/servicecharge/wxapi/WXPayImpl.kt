/*
 * Starts WeChat payments from an order JSON and reports the outcome to a caller. payWithCallBack
 * stores the callback, builds a PayReq from the nested app_parameter object and sends it through
 * the single API instance. onWxPayIntent later parses the intent WeChat returns and passes its
 * error code to the stored callback. payWithCallBack must therefore run first for any result to be
 * delivered.
 */
package sg.bigo.cupid.servicecharge.wxapi

import android.content.Intent
import android.text.TextUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.servicechargeapi.IWXPay
import sg.bigo.cupid.servicechargeapi.wx.WXPayCallBack
import sg.bigo.log.Log

class WXPayImpl : IWXPay {
    private var payCallBack: WXPayCallBack? = null
    private val wxApi = WXAPIFactory.createWXAPI(AppContext.getApplicationContext(),
        "YOUR_WX_APP_ID"
    )

    override fun onWxPayIntent(intent: Intent) {
        wxApi.handleIntent(intent, object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq) {
                Log.e("WXPayImpl", "onWxPayIntent.onReq : $req,type=${req.type}")
            }

            override fun onResp(resp: BaseResp) {
                val errCode = resp.errCode
                Log.e("WXPayImpl", "onResp: errStr ${resp.errStr} "
                    + ", errCode ${resp.errCode} ," +
                    " getType ${resp.type} , openId ${resp.openId} ," +
                    " transaction ${resp.transaction}")
                // If no callback was stored, the response is only logged; the message passed on is
                // always an empty string.
                val callback = payCallBack ?: return

                callback.onWXPayCallBack(errCode, "")
            }
        })
    }

    override fun payWithCallBack(content: String, callBack: WXPayCallBack) {
        // When WeChat is missing, the callback gets -1 at once and is not stored.
        if (!wxApi.isWXAppInstalled) {
            callBack.onWXPayCallBack(-1, "您未安装微信")
            return
        }
        // The callback is stored before the content checks, so an empty or unusable order leaves
        // it set but not called until an intent arrives.
        this.payCallBack = callBack
        if (content.isEmpty()) {
            Log.e("WXPayImpl", "(payWithCallBack):content is empty")
            return
        }

        // content must be a JSON object whose app_parameter field is itself a JSON string;
        // malformed text makes the JSONObject constructor throw JSONException.
        val obj = JSONObject(content)
        val appParameterStr = obj.optString("app_parameter")
        if (TextUtils.isEmpty(appParameterStr)) {
            Log.e("WXPayImpl", "(payWithCallBack):appParameterStr is empty")
            return
        }
        val appParameter = JSONObject(appParameterStr)
        val request = PayReq()
        // optString returns an empty string for a missing key, so absent fields are sent empty
        // instead of failing here.
        request.appId = appParameter.optString("appid")
        request.partnerId = appParameter.optString("partnerid")
        request.prepayId = appParameter.optString("prepayid")
        request.nonceStr = appParameter.optString("noncestr")
        request.timeStamp = appParameter.optString("timestamp")
        request.packageValue = appParameter.optString("package")
        request.sign = appParameter.optString("sign")
        request.extData = "app data"
        // sendReq only reports whether the request was handed to WeChat; the payment result comes
        // later through onWxPayIntent.
        val isOk = wxApi.sendReq(request)
        Log.i("WXPayImpl", "startWeixinRechargeByClient: $isOk")
    }

    companion object {
        const val TAG = "WXPayImpl"
    }
}
