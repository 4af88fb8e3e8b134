/*
 * Serves the bridge method "getToken" by passing the provider's title to AppAuthTokenHelper. The
 * helper reports the token through the callback wrapped in a TokenCallbackAdapter.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import com.yy.webview.token.adapter.TokenCallbackAdapter
import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.webpage.webtoken.AppAuthTokenHelper
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * Description: js主动获取app token
 */
class JSNativeGetToken (webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    override fun getMethodName(): String {
        return "getToken"
    }

    override fun handleMethodCall(args: JSONObject, callback: JSBridgeCallback?) {
        if (this.webComponentProvider == null) {
            return
        }
        val url = if (this.webComponentProvider != null) this.webComponentProvider!!.title else null
        // If there is no provider or the title is null, the request is dropped and the callback is
        // never answered.
        if (url != null) {
            AppAuthTokenHelper.getAuthToken(url, TokenCallbackAdapter(callback))
        }

    }
}
