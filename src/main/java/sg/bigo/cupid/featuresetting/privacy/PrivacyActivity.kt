/*
 * Shows a privacy settings screen with three items, each opening the shared web page route with a
 * different agreement page address, and a top bar whose back callback finishes the activity.
 * onCreate inflates the layout and registers the activity as the bar's back callback and as the
 * click listener for all three items. onClick and onBackCallback are therefore reached only after
 * that setup. Each method is bracketed by AppMethodBeat.i and AppMethodBeat.o calls that use a
 * matching id.
 */
package sg.bigo.cupid.featuresetting.privacy

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.android.synthetic.main.setting_activity_privacy.*
import sg.bigo.cupid.featuresetting.R
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.featuresetting.widget.SettingItemView
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

class PrivacyActivity : BaseActivity(), View.OnClickListener, CommonTopBar.OnBackCallback {

    companion object { }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44836)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.setting_activity_privacy)
        // Without this assignment the top bar has no callback to invoke when back is pressed.
        cl_top_bar.backCallback = this
        (sv_privacy_proto as SettingItemView).setOnClickListener(this)
        sv_privacy_guide.setOnClickListener(this)
        sv_privacy_service.setOnClickListener(this)
        AppMethodBeat.o(44836)


    }

    override fun onBackCallback() {
        AppMethodBeat.i(44837)
        finish()
        AppMethodBeat.o(44837)
    }

    override fun onClick(v: View?) {
        AppMethodBeat.i(44838)
        // A null view or an unlisted id matches no branch, so nothing is opened.
        when(v?.id){
            R.id.sv_privacy_proto->{
                // The page address goes in as the first builder argument, and the built params
                // travel under "init_params" to the web activity route; the other two items repeat
                // this shape with their own addresses.
                val initParams = HelloWebInitParams.Builder("https://agreement.example/web/cupid/agreement/userProtocol.html", "").build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                    .withParcelable("init_params",initParams as Parcelable)
                    .navigate(this)
            }
            R.id.sv_privacy_guide->{
                val initParams = HelloWebInitParams.Builder("https://agreement.example/web/cupid/agreement/privacyProtection.html", "").build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                    .withParcelable("init_params",initParams as Parcelable)
                    .navigate(this)
            }
            R.id.sv_privacy_service->{
                val initParams = HelloWebInitParams.Builder("https://agreement.example/web/cupid/agreement/productionServices.html", "").build()
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                    .withParcelable("init_params",initParams as Parcelable)
                    .navigate(this)
            }
        }
        AppMethodBeat.o(44838)
    }
}
