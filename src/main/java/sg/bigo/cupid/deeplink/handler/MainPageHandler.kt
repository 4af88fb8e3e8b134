/*
 * Sends a logged-in user's "mainpage" link to the main page route, but only while they are outside
 * a room. isHandle decides whether this handler takes the link, and buildDeepLink then turns the
 * same URI string into an IDeepLinkIntent. Selected query parameters become intent extras on the
 * router request.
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

class MainPageHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    /**
     * Returns true only when the user is logged in, isInRoom is false, scheme and host are both
     * non-empty, and host equals "mainpage". Every return path closes the AppMethodBeat.i trace
     * with a matching AppMethodBeat.o.
     */
    override fun isHandle(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String, isInRoom: Boolean): Boolean {
        AppMethodBeat.i(43673)
        if (!isAlreadyLogin) {
            AppMethodBeat.o(43673)
            return false
        }
        if (isInRoom) {
            AppMethodBeat.o(43673)
            return false
        }
        if (scheme.isNotEmpty() && host.isNotEmpty()) {
            // apply runs the trace exit after the comparison and returns the Boolean unchanged.
            return (host == "mainpage").apply { AppMethodBeat.o(43673) }
        }
        AppMethodBeat.o(43673)
        return false
    }

    override fun buildDeepLink(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String): IDeepLinkIntent? {
        AppMethodBeat.i(43674)
        val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
        // A missing parameter gives null, so that extra is not added.
        val tab = Uri.parse(uriStr).getQueryParameter("tab")
        val roomId = Uri.parse(uriStr).getQueryParameter("roomId")
        val source = Uri.parse(uriStr).getQueryParameter("source")
        // tab is copied exactly as given, with no format check.
        if (tab != null) {
            intentRequest.intent.putExtra("tab", tab)
        }
        // roomId and source stay strings and are added only when all digits. For example,
        // "roomId=123" adds "123", while "roomId=12a" adds nothing.
        if (roomId != null && TextUtils.isDigitsOnly(roomId)) {
            intentRequest.intent.putExtra("roomId", roomId)
        }
        if (source != null && TextUtils.isDigitsOnly(source)) {
            intentRequest.intent.putExtra("source", source)
        }
        return intentRequest.toDeepLinkIntent().apply { AppMethodBeat.o(43674) }
    }
}
