/*
 * Answers the web page's "openBindPhone" bridge call by showing the account service's bind-phone
 * dialog over the host activity.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.serviceaccountapi.AccountService
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeOpenBindPhone(webComponentProvider: IWebComponentProvider) :
    JSNativeBase(webComponentProvider) {

    override fun getMethodName() = "openBindPhone"

    override fun handleMethodCall(jsonParams: JSONObject, responseCallback: JSBridgeCallback?) {
        if (!ServiceLocator.getInstance(AccountService::class.java).isNeedBindPhone()) {
            // When no binding is needed, the page gets error code -1 and no dialog opens.
            callBackErrorCode(responseCallback, -1)
            return
        }
        // The callback is not answered on this path.
        ServiceLocator.getInstance(AccountService::class.java)
            .showBindPhoneDialog(hostActivity, 0)
    }
}
