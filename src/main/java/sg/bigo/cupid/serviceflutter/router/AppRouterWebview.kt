/*
 * Builds the Intent for the Flutter webView route. The url parameter becomes HelloWebInitParams
 * that follow the page title, and the Intent targets the activity registered in SRouter under the
 * webactivity path.
 */
package sg.bigo.cupid.serviceflutter.router

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

class AppRouterWebview : IAppChannel("bigodate_cupid/webView/") {

    override fun intentBuilder(context: Context?, params: MutableMap<Any?, Any?>?): Intent {
        AppMethodBeat.i(41240)
        val url = params?.get("url")
        // A missing or empty url returns a bare Intent with no target class rather than null.
        if (url == null || url == "") {
            val intent = Intent()
            AppMethodBeat.o(41240)
            return intent
        }
        val urlStr = url as String
        // This local hides the params argument for the rest of the method.
        val params = HelloWebInitParams.Builder(urlStr, "").setFollowWebTitle(true).build()
        val intent = Intent().apply {
            setClass(context, SRouter.getInstance().findClass("/cupid/featurewebpage/webactivity"))
            putExtra("init_params", params as Parcelable)
        }
        AppMethodBeat.o(41240)
        return intent
    }
}
