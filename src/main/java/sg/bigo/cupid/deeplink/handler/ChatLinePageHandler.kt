/*
 * Resolves chatline links for logged-in users into the IM timeline route, passing the id query as
 * the chat_id long extra.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.deeplink.toDeepLinkIntent
import sg.bigo.mobile.android.srouter.api.SRouter

class ChatLinePageHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    companion object {
        // chatline页面处理
        const val HOST_CHATLINE: String = "chatline"

        // chatline页面参数 - roomid key
        const val PAGE_CHATLINE_QUERY_ROOM_ID: String = "id"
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
        return host == HOST_CHATLINE
    }

    override fun buildDeepLink(
        scheme: String,
        host: String,
        isAlreadyLogin: Boolean,
        uriStr: String
    ): IDeepLinkIntent? {
        // 未登录或非chatline链接，不响应链接跳转
        if (!isAlreadyLogin || scheme.isEmpty() || host != HOST_CHATLINE) {
            // These checks repeat isHandle so the build holds up if called alone; the host
            // equality already excludes an empty host.
            return null
        }
        val uri = Uri.parse(uriStr)
        val roomId = uri.getQueryParameter(PAGE_CHATLINE_QUERY_ROOM_ID)
        // A link without an id query gives null, so dispatch goes on to the later handlers and
        // then the default.
        return if (roomId != null) {
            // 非纯数字或超出范围的id按-1处理
            val chatId = if (TextUtils.isDigitsOnly(roomId)) roomId.toLongOrNull() ?: -1L else -1L
            val intentRequest = SRouter
                .getInstance()
                .route("/cupid/im/timeline")
            intentRequest.withLong("chat_id", chatId)
            intentRequest.toDeepLinkIntent()
        } else {
            null
        }
    }
}
