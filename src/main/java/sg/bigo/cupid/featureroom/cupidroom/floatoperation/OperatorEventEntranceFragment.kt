/*
 * Shows a floating event entrance in a room and handles taps on it. Once the view exists, the
 * fragment fetches the float-operation view model, sets the room type and asks it to load data.
 * The model's info live data then drives the entrance's visibility and image. The click callback
 * opens the info's link in a web page, and the close callback marks the room type as closed in
 * FloatOperationHelp. Each of these paths sends a stat report tagged 5.
 */
package sg.bigo.cupid.featureroom.cupidroom.floatoperation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.servicemainpageapi.common.ICommonActivity
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationHelp
import sg.bigo.cupid.servicemainpageapi.floatoperation.FloatOperationViewModel
import sg.bigo.cupid.statis.floatentrance.FloatEntranceStatReport
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.cupid.widget.FloatEventEntranceView
import sg.bigo.mobile.android.srouter.api.SRouter

class OperatorEventEntranceFragment : BaseRoomFragment() {

    private var viewModel: FloatOperationViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with a null parent, so no container supplies layout params for
        // its root.
        return inflater.inflate(R.layout.room_fragment_operator_event_entrance, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel<FloatOperationViewModel>(this, FloatOperationViewModel::class.java)
        viewModel?.setType(ICommonActivity.Type.ROOM_TYPE)
        viewModel?.getFloatActivityData()
        // The first lambda handles taps on the entrance and the second handles its close action.
        // If no info has loaded yet, a tap does nothing.
        requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).setCallbacks({
            viewModel?.mInfoLiveData?.value?.let {
                val initParams = HelloWebInitParams.Builder(it.link, "")
                        .setReportFakeUri(786196)
                        .build()
                // The web activity receives the info's link inside parcelable init params, which
                // are built with an empty second argument.
                SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                        .withParcelable("init_params", initParams)
                        .navigate(this)
                FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE.Event(5).report()
            }
        }, {
            // The close is recorded in a map keyed by type, which lives outside this fragment.
            FloatOperationHelp.isCloseMap[ICommonActivity.Type.ROOM_TYPE] = true
            FloatEntranceStatReport.CLICK_FLOAT_ENTRANCE_CLOSE.Event(5).report()
        })
        // The fragment is the lifecycle owner here. Null info makes the entrance INVISIBLE, so it
        // keeps its space. Every visible update sends a show report, not only the first one.
        viewModel?.mInfoLiveData?.observe(this, Observer {
            requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).visibility = if (it == null) View.INVISIBLE else View.VISIBLE
            if (requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).visibility == View.VISIBLE) {
                FloatEntranceStatReport.SHOW_FLOAT_ENTRANCE.Event(5).report()
            }
            // The image is set only for non-null info, so a hidden entrance keeps its last image.
            if (it != null) {
                requireView().findViewById<FloatEventEntranceView>(R.id.entranceView).setImageUrl(it.img)
            }
        })
    }

}
