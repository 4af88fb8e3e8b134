/*
 * Relays the rose count a web page sends through "grabGuardRemainingRoseNum" to native listeners
 * by posting it on the app's broadcast event bus.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import android.os.Bundle
import org.json.JSONObject
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * 抢守护——web页获得可用玫瑰
 */
class JSNativeGrabGuardRemainingRoseNum(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {
    /**
     * The callback is never answered, so the page gets no confirmation that the broadcast went
     * out.
     */
    override fun handleMethodCall(args: JSONObject, callback: JSBridgeCallback?) {
        val grabGuardNeedRoseNum = args.optString("grabGuardNeedRoseNum")
        if (grabGuardNeedRoseNum != null) {
            // The value keeps the key it arrived under, inside a Bundle posted with the refresh
            // action, so receivers read it back as a string.
            val bundle = Bundle()
            bundle.putString("grabGuardNeedRoseNum", grabGuardNeedRoseNum)
            EventBusFactory.getBroadcastBus().post("sg.bigo.cupid.action.REFRESH_GRAB_GUARD_REMAINING_ROSE_NUM", bundle)
        }
    }

    override fun getMethodName(): String {
        return "grabGuardRemainingRoseNum"
    }
}
