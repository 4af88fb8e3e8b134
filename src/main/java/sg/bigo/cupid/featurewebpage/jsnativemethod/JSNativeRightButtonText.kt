/*
 * Passes the page's "rightButtonText" request to the web component provider as a text and url
 * pair, skipping it when no provider is held.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeRightButtonText(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun getMethodName() = "rightButtonText"

    override fun handleMethodCall(jsonParams: JSONObject, responseCallback: JSBridgeCallback?) {
        // Missing keys come through as empty strings.
        val text: String = jsonParams.optString("text")
        val url: String = jsonParams.optString("url")
        webComponentProvider?.handleMessage(text, url)
    }
}
