/*
 * Opens the privacy policy page when invoked as a no-argument function. invoke only wraps openPage
 * in trace calls. openPage resolves the "app_policy" key through AppConfigProvider and routes the
 * resulting URL to the in-app web activity.
 */
package sg.bigo.cupid.featurelogin

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class PrivacyPolicyAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        AppMethodBeat.i(44037)
        openPage()
        AppMethodBeat.o(44037)
    }

    private fun openPage() {
        AppMethodBeat.i(44038)
        // The URL returned by replaceWebHardcodeUrl is used as is; the built-in address is only an
        // argument to that call.
        val policyUrl = ServiceLocator.getInstance(AppConfigProvider::class.java)
            .replaceWebHardcodeUrl("app_policy", "https://www.webapp.example/web/cupid/agreement/privacyProtection.html")
        val initParams = HelloWebInitParams.Builder(policyUrl, "").build()
        SRouter.getInstance()
            .route("/cupid/featurewebpage/webactivity")
            .withParcelable("init_params", initParams)
            .navigate(activity)
        AppMethodBeat.o(44038)
    }
}
