/*
 * Registers the "refreshNotice" bridge method with an empty handler, so the page's call is
 * accepted but does nothing natively and its callback is not answered.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeRefreshNotice(webComponentProvider: IWebComponentProvider) :
    JSNativeBase(webComponentProvider) {
    override fun getMethodName() = "refreshNotice"

    override fun handleMethodCall(jsonParams: JSONObject, responseCallback: JSBridgeCallback?) {
        // Nothing to do on the native side.
    }
}
