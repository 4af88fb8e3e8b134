/*
 * Launches the app named by the "pkgname" parameter from the application context and reports the
 * outcome through the bridge callback.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.featurewebpage.ThirdPartAppUtils
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * @ClassName: JSNativeStartApp
 * @Description: 调用指定应用
 */
class JSNativeStartApp(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        val pkgName = params.optString("pkgname")
        // optString gives an empty string for a missing key, so an absent package name also ends
        // here with -1.
        if (pkgName.isNullOrEmpty()) {
            callBackErrorCode(callback, -1)
            return
        }
        val context = AppContext.getApplicationContext()
        if (context == null) {
            callBackErrorCode(callback, -1)
            return
        }
        // Outcomes map to callback codes: success, 1 when the package is not installed, and -1 for
        // any other launch failure, the same code as a missing name or context.
        ThirdPartAppUtils.launchApp(context, pkgName, true, object : ThirdPartAppUtils.LaunchCallback {

            override fun onSuccess() {
                callBackSuccess(callback)
            }

            override fun onNotInstalled() {
                callBackErrorCode(callback, 1)
            }

            override fun onFailure(failMsg: String) {
                callBackErrorCode(callback, -1)
            }
        })
    }

    override fun getMethodName(): String = "startApp"

}
