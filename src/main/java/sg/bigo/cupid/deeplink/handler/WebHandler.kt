/*
 * Opens an in-app web page for a logged-in user's "webview" link. The url query parameter is
 * wrapped in HelloWebInitParams and passed to the web activity route as a parcelable under
 * "init_params". If url is missing or empty, no intent is built and an error toast is shown
 * instead.
 */
package sg.bigo.cupid.deeplink.handler

import android.app.Activity
import android.net.Uri
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.AppContext
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.deeplink.BaseDeepLinkHandler
import sg.bigo.cupid.deeplink.IDeepLinkIntent
import sg.bigo.cupid.deeplink.R
import sg.bigo.cupid.deeplink.toDeepLinkIntent
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

class WebHandler(deepLinkActivity: Activity?) : BaseDeepLinkHandler(deepLinkActivity) {

    /**
     * isInRoom is ignored, so web links open whether or not the user is in a room.
     */
    override fun isHandle(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String, isInRoom: Boolean): Boolean {
        AppMethodBeat.i(43682)
        if (!isAlreadyLogin) {
            AppMethodBeat.o(43682)
            return false
        }
        if (scheme.isNotEmpty() && host.isNotEmpty()) {
            return (host == "webview").apply { AppMethodBeat.o(43682) }
        }
        AppMethodBeat.o(43682)
        return false
    }

    override fun buildDeepLink(scheme: String, host: String, isAlreadyLogin: Boolean, uriStr: String): IDeepLinkIntent? {
        AppMethodBeat.i(43683)
        val url = Uri.parse(uriStr).getQueryParameter("url")
        // The url is taken as decoded by getQueryParameter, with no check on its scheme or host.
        if (url != null && url.isNotEmpty()) {
            val params = HelloWebInitParams.Builder(url, "").build()
            return SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                    .withParcelable("init_params", params)
                    .toDeepLinkIntent()
                    .apply { AppMethodBeat.o(43683) }
        }
        // The toast uses the application context, so it can show even without the activity, and
        // the caller then gets null.
        ToastUtils.showToast(AppContext.getApplicationContext().getString(R.string.common_deep_link_error_tips))
        AppMethodBeat.o(43683)
        return null
    }
}
