/*
 * Opens the production services agreement page when invoked as a no-argument function. openPage
 * resolves the "app_production_service" key through AppConfigProvider, wraps the URL in
 * HelloWebInitParams and routes it to the web activity.
 */
package sg.bigo.cupid.featurelogin

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class ProductionServiceAction(private val activity: LoginActivity) : () -> Unit {

    override fun invoke() {
        AppMethodBeat.i(44039)
        openPage()
        AppMethodBeat.o(44039)
    }

    private fun openPage() {
        AppMethodBeat.i(44040)
        val protocolUrl = ServiceLocator.getInstance(AppConfigProvider::class.java)
            .replaceWebHardcodeUrl("app_production_service", "https://www.webapp.example/web/cupid/agreement/productionServices.html")
        val initParams = HelloWebInitParams.Builder(protocolUrl, "").build()
        // The route path and the "init_params" key match the other web-page actions, so the same
        // web activity receives the parameters.
        SRouter.getInstance()
            .route("/cupid/featurewebpage/webactivity")
            .withParcelable("init_params", initParams)
            .navigate(activity)
        AppMethodBeat.o(44040)
    }
}
