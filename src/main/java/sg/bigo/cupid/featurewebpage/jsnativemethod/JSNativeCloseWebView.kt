/*
 * Registers the bridge method "closeWebView", whose handler passes the call on to the provider's
 * onResume.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * Description: JavaScript主动调用Native的closeWebView关闭本页面
 */
class JSNativeCloseWebView(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun getMethodName(): String {
        return "closeWebView"
    }


    /**
     * Arguments are ignored and the callback is never answered; with no provider set the call does
     * nothing.
     */
    override fun handleMethodCall(args: JSONObject, callback: JSBridgeCallback?) {
        if (this.webComponentProvider != null) {
            this.webComponentProvider!!.onResume()
        }
    }

}
