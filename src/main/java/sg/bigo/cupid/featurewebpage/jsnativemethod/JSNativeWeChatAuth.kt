/*
 * Handles the "weChatAuth" bridge call. It builds a WeChatAuth on the host activity's base context
 * and attaches a listener that turns each outcome into a callback answer. Success returns JSON
 * holding authCode, an error passes WeChat's own code, cancel gives -1 and a missing app gives -2.
 * The API is then set up, the auth callback registered and a SendAuth request sent. If the host
 * activity or its base context is null, nothing runs and the callback is never answered.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.wx.WeChatAuth
import sg.bigo.log.Log
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeWeChatAuth(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    companion object {
        private const val TAG = "JSNativeWeChatAuth"
    }

    override fun getMethodName(): String = "weChatAuth"

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        // Inside apply, this is the base context passed to WeChatAuth.
        hostActivity?.baseContext?.apply {
            val weChatAuth = WeChatAuth(this)
            weChatAuth.listener = object : WeChatAuth.AuthListener {
                override fun onSuccess(code: String) {
                    Log.i(TAG, "onSuccess $code")
                    val data = JSONObject().apply {
                        put("authCode", code)
                    }
                    callback?.onSuccess(data)
                }

                override fun onError(errorCode: Int) {
                    Log.i(TAG, "onError $errorCode")
                    callBackErrorCode(callback, errorCode)
                }

                override fun onCancel() {
                    Log.i(TAG, "onCancel ")
                    callBackErrorCode(callback, -1)
                }

                override fun onUninstall() {
                    Log.i(TAG, "onUninstall ")
                    callBackErrorCode(callback, -2)
                }
            }
            // Create and register the API once; report a missing WeChat app otherwise
            run setup@{
                // The API is created only when none exists, and registerApp runs only when WeChat
                // is installed. return@setup then skips the check below.
                if (weChatAuth.api == null) {
                    weChatAuth.api = WXAPIFactory.createWXAPI(weChatAuth.context, "WECHAT_APP_ID_PLACEHOLDER", true)
                    if (weChatAuth.api?.isWXAppInstalled() == true) {
                        weChatAuth.api?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
                        return@setup
                    }
                }
                // If the API is still null here, the comparison with false fails, so onUninstall
                // is not called.
                if (weChatAuth.api?.isWXAppInstalled() == false) {
                    weChatAuth.listener?.onUninstall()
                }
            }
            // The response handler is registered before the request is sent, so the listener is in
            // place when WeChat replies.
            weChatAuth.registerAuthCallback()
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // WeChat sends the state value back unchanged with the response.
            req.state = "social_wx_auth"
            // The safe call sends nothing when the API could not be created.
            weChatAuth.api?.sendReq(req)
        }
    }
}
