/*
 * Accepts identauth links only for logged-in users and resolves them to IdentDeepLinkIntent, which
 * opens a Flutter page rather than an SRouter route.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent

class IdentAuthPageHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {


    companion object {

        // 身份认证页面处理
        const val HOST_IDENTIFICATION_AUTH: String = "identauth"

    }

    override fun isHandle(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String,
        isInRoom: Boolean
    ): Boolean {
        // 未登录，不响应链接跳转
        if (!isAlreadyLogin) {
            return false
        }
        if (scheme.isEmpty() || host.isEmpty()) {
            return false
        }
        // Only the host is compared, so any non-empty scheme with host identauth matches.
        return host == HOST_IDENTIFICATION_AUTH
    }

    override fun buildDeepLink(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String
    ): IDeepLinkIntent? {
        // 未登录或非身份认证链接，不响应链接跳转
        if (!isAlreadyLogin || scheme.isEmpty() || host != HOST_IDENTIFICATION_AUTH) {
            return null
        }
        // No query parameters of the link are read, so every accepted link opens the same page.
        return IdentDeepLinkIntent()

    }
}
