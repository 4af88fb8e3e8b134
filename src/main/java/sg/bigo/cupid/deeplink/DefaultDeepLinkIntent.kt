/*
 * Keeps a route a handler has already built, extras included, and navigates it from the given
 * activity only when startLink runs.
 */
package sg.bigo.cupid.deeplink

import android.app.Activity
import sg.bigo.mobile.android.srouter.api.RouteBuilder

/**
 * 单纯对SRouter 进行赚化的
 */
class DefaultDeepLinkIntent(private val intentRequest: RouteBuilder) :
    IDeepLinkIntent {

    override fun startLink(activity: Activity?) {
        intentRequest.navigate(activity)
    }

}
