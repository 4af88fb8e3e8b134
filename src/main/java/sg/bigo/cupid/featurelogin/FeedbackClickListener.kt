/*
 * Opens the in-app feedback web page when the login screen's feedback control is clicked. The URL
 * comes from AppConfigProvider for the "app_feedback" key. It is wrapped in HelloWebInitParams and
 * handed to SRouter under "init_params", navigating from the held LoginActivity.
 */
package sg.bigo.cupid.featurelogin

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicenetwork.http2.AppConfigProvider
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class FeedbackClickListener(private val activity: LoginActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // AppMethodBeat.i and AppMethodBeat.o from the Matrix trace library mark entry and exit
        // with the same id, so any early return added here must also call o.
        AppMethodBeat.i(44025)
        // The key and the built-in address are passed to replaceWebHardcodeUrl, and whatever URL
        // it returns is opened unchanged.
        val feedbackH5 = ServiceLocator.getInstance(AppConfigProvider::class.java)
                .replaceWebHardcodeUrl("app_feedback", "https://h5-static.webapp.example/live/cupid/app-14392/index.html?from=signin")
        val initParams = HelloWebInitParams.Builder(feedbackH5, "").build()
        SRouter.getInstance()
            .route("/cupid/featurewebpage/webactivity")
            .withParcelable("init_params", initParams)
            .navigate(activity)

        AppMethodBeat.o(44025)
    }
}
