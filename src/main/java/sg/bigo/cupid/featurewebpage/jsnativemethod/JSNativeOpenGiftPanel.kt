/*
 * Opens the room gift panel for the "openGiftPanel" bridge call: it fetches the panel fragment
 * from the router, fills its arguments from the JSON params, then shows it on the host activity's
 * fragment manager.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.serviceroomapi.gift.IGiftPanel
import sg.bigo.mobile.android.srouter.api.SRouter
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * JSNativeOpenGiftPanel
 * 作用：打开礼物面板
 */
class JSNativeOpenGiftPanel(webComponentProvider: IWebComponentProvider):
    JSNativeBase(webComponentProvider){
    override fun getMethodName() = "openGiftPanel"

    override fun handleMethodCall(jsonParams: JSONObject, responseCallback: JSBridgeCallback?) {
        val toUidStr = jsonParams.optString("uid")
        val mThreshold = jsonParams.optString("grabGuardNeedRoseNum")
        val giftPanel = SRouter.getInstance().findService("/cupid/cupidroom/giftpanel") as Fragment
        var bundle=Bundle()
        // A uid that is absent or not a number, such as "abc", leaves toUid unset; "123" puts
        // 123L.
        toUidStr?.toLongOrNull()?.let {
            bundle.putLong("toUid", it)
        }
        // Scenario 2 and panel type 3 are fixed for every call from the page.
        bundle.putInt("sendScenario", 2)
        bundle.putInt("panelType",3)
        // optString never returns null, so the threshold string is always put, possibly empty.
        mThreshold?.let {
            bundle.putString("grabGuardNeedRoseNum", it)
        }
        giftPanel.arguments = bundle
        (giftPanel as IGiftPanel).showPanel(hostActivity?.supportFragmentManager)
    }
}
