/*
 * A debug screen that opens whatever URL is typed into its text field in the router's web page
 * activity, with the page title set to follow the loaded page's title.
 */
package sg.bigo.cupid

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

class DebugActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(49794)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a6)
        AppMethodBeat.o(49794)
    }

    /**
     * Click handler; the View argument is ignored. An empty field returns without navigating.
     * Otherwise the text becomes HelloWebInitParams, passed as the "init_params" parcelable to the
     * route.
     */
    @Suppress("UNUSED_PARAMETER")
    fun gotoWebPage(view: View) {
        AppMethodBeat.i(49795)
        val et_weburl: EditText = findViewById(R.id.et_weburl)
        val weburl = et_weburl.editableText.toString()
        if (weburl.isEmpty()) {
            AppMethodBeat.o(49795)
            return
        }
        val params = HelloWebInitParams.Builder(weburl, "")
                .setFollowWebTitle(true)
                .build()
        SRouter.getInstance()
                .route("/cupid/featurewebpage/webactivity")
                .withParcelable("init_params", params).navigate(this)
        AppMethodBeat.o(49795)
    }
}
