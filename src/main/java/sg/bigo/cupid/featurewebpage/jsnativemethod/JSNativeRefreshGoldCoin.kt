/*
 * Handles the "refreshGoldCoin" bridge call by logging it and asking the gold-coin service to
 * refresh at once; the JSON params are ignored and the page's callback is never answered.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * used to update gold coins immediately
 */
class JSNativeRefreshGoldCoin(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {

    override fun getMethodName() = "refreshGoldCoin"

    override fun handleMethodCall(jsonParams: JSONObject, responseCallback: JSBridgeCallback?) {
        Log.i(TAG, "handleMethodCall")
        // The service instance is looked up on each call.
        ServiceLocator.getInstance(IGoldCoinApi::class.java)
                .refreshGoldCoin()
    }

    companion object {
        private const val TAG = "JSNativeRefreshGoldCoin"
    }
}
