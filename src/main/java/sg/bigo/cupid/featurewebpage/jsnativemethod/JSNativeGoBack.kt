/*
 * Registers the bridge method "goBack", whose handler passes the call on to the provider's init.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * Description: JavaScript主动调用本地 native的goBack方法，自动返回到前一页
 */
class JSNativeGoBack(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun getMethodName(): String {
        return "goBack"
    }


    /**
     * Arguments are unused and the callback is not answered; without a provider nothing happens.
     */
    override fun handleMethodCall(args: JSONObject, callback: JSBridgeCallback?) {
        if (this.webComponentProvider != null) {
            this.webComponentProvider!!.init()
        }
    }
}
