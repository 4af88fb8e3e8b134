/*
 * Opens the contact info page for the uid in a logged-in user's "profile" link. Unlike the main
 * page handler, being in a room does not block this link. The uid goes through as a Long extra,
 * together with a fixed source value.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.deeplink.toDeepLinkIntent
import sg.bigo.mobile.android.srouter.api.SRouter

class ProfilePageHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    /**
     * The isInRoom argument is ignored, so room state never blocks a profile link.
     */
    override fun isHandle(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String, isInRoom: Boolean): Boolean {
        AppMethodBeat.i(43675)
        if (!isAlreadyLogin) {
            AppMethodBeat.o(43675)
            return false
        }
        if (scheme.isNotEmpty() && host.isNotEmpty()) {
            return (host == "profile").apply { AppMethodBeat.o(43675) }
        }
        AppMethodBeat.o(43675)
        return false
    }

    override fun buildDeepLink(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String): IDeepLinkIntent? {
        AppMethodBeat.i(43676)
        val uid = Uri.parse(uriStr).getQueryParameter("uid")
        // With no uid parameter nothing is routed, and the method returns null.
        if (uid != null) {
            val intentRequest = SRouter.getInstance().route("/cupid/mainpage/contactinfo")
            // Any non-digit or overflowing uid becomes -1L. For example, "uid=42" gives 42 and
            // "uid=abc" gives -1. A digit string beyond the Long range makes toLongOrNull return
            // null, which also gives -1.
            val uidValue = if (TextUtils.isDigitsOnly(uid)) uid.toLongOrNull() ?: -1L else -1L
            intentRequest.intent.apply {
                putExtra("INFO_UID", uidValue)
                // INFO_SOURCE is the fixed value 9 for every link from this handler.
                putExtra("INFO_SOURCE", 9)
            }
            return intentRequest.toDeepLinkIntent().apply { AppMethodBeat.o(43676) }
        }
        AppMethodBeat.o(43676)
        return null
    }
}
