/*
 * Fallback for any link while the user is outside a room: it sends a logged-in user to the main
 * page and anyone else to the login page.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.deeplink.toDeepLinkIntent
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * 默认处理方式,无效链接跳转首页
 */
class DefaultHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    override fun isHandle(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String,
        isInRoom: Boolean
    ): Boolean {
        // The link itself is ignored here; only room state decides whether the fallback applies.
        return !isInRoom
    }

    override fun buildDeepLink(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String
    ): IDeepLinkIntent {
        // Example: a logged-in user outside a room with an unknown host lands on the main page
        // route.
        return if (isAlreadyLogin) {
            SRouter
                .getInstance()
                .route("/cupid/mainpage/main")
                .toDeepLinkIntent()
        } else {
            SRouter
                .getInstance()
                .route("/login/loginpage")
                .toDeepLinkIntent()
        }
    }
}
