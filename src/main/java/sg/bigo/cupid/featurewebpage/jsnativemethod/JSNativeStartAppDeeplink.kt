/*
 * Handles the "startAppDeeplink" bridge call. It reads a path and an action type from the params
 * and builds an intent for that URI. It launches the intent from the application context, then
 * answers through the callback. The result is always exactly one of 0 to 3, and only 0 ends in
 * callBackSuccess.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeStartAppDeeplink(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    companion object {
    }

    override fun getMethodName(): String = "startAppDeeplink"

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        val uri = params.optString("path")
        // optInt gives 0 when the key is missing, so only an explicit 1 sets ACTION_VIEW below.
        val action = params.optInt("actionType")

        // 0: started, 1: launch failed, 2: empty path, 3: no context
        val errorCode: Int
        // A missing "path" key also lands here, because optString returns an empty string for it.
        if (TextUtils.isEmpty(uri)) {
            errorCode = 2
        } else {
            val intent = Intent()
            action.run {
                if (this == 1) {
                    intent.action = Intent.ACTION_VIEW
                }
            }
            intent.data = Uri.parse(uri)
            // Needed because the activity is started from the application context, which has no
            // task of its own.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val ctx = AppContext.getApplicationContext()
            if (ctx != null) {
                errorCode = try {
                    ctx.startActivity(intent)
                    0
                } catch (e: Exception) {
                    1
                }
            } else {
                errorCode = 3
            }
        }
        if (errorCode == 0) {
            callBackSuccess(callback)
        } else {
            callBackErrorCode(callback, errorCode)
        }
    }
}
