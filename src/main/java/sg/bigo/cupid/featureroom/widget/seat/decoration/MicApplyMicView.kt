/*
 * Shows an apply-for-mic button as a seat decoration. Its visibility comes from this decoration's
 * own view model, and its displayed state comes from an ApplyMicViewModel shared through the room
 * fragment. initView first looks up that shared model, then observes both LiveData sources. It
 * then wires throttled button clicks, which request the mic and report a click stat only when the
 * network check passes and the state is CAN_APPLY.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sg.bigo.common.AppContext
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.findRoomFragment
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicView
import sg.bigo.cupid.featureroom.cupidroom.applymic.ApplyMicViewModel
import sg.bigo.cupid.featureroom.cupidroom.applymic.CupidMicState
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.kotlinex.clicks
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.kotlinex.throttleFirst
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.mobile.android.factory.ServiceLocator

class MicApplyMicView(context: Context) : BaseDecorateView<MicApplyMicViewModel>() {

    /**
     * Stays null if no room fragment hosting R.id.cupid_mic_container is found. In that case the
     * state observer is never attached and applyMic is never called.
     */
    private var mApplyMicViewModel: ApplyMicViewModel? = null
    private val applyMicView by lazy { ApplyMicView(context) }

    override fun initView() {
        // Must run before the observers below, because micStateLD is read from the model found
        // here.
        findRoomFragment(applyMicView.context, R.id.cupid_mic_container)
            ?.let { fragment ->
                mApplyMicViewModel = ViewModelHelper.getViewModel(fragment as Fragment, ApplyMicViewModel::class.java)
            }

        // Only an explicit true shows the button; false or null hides it with GONE, so it takes no
        // layout space.
        viewModel.mShowApply.observe(this, Observer {
            applyMicView.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        mApplyMicViewModel?.micStateLD?.observe(this, Observer { state ->
            state?.let {
                // Null states are skipped, so the button keeps its last state until a non-null one
                // arrives.
                applyMicView.setState(it)
            }
        })
        // Clicks are throttled to one per 600 ms
        applyMicView.button.clicks().throttleFirst(600L).onEach {
            // Without a network connection the click is dropped before any state is read.
            if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) return@onEach
            // If no state is known yet, the click is treated as CAN_APPLY.
            val state = mApplyMicViewModel?.micStateLD?.value ?: CupidMicState.CAN_APPLY
            // Clicks in any other state are ignored.
            if (state == CupidMicState.CAN_APPLY) {
                mApplyMicViewModel?.applyMic(applyMicView.getActivity() as FragmentActivity)
                RoomCommonStatReport.CLICK_APPLY_MIC.Builder().report()
            }
        }.launchIn(lifecycleScope)
    }

    override fun createViewModel(): MicApplyMicViewModel {
        return MicApplyMicViewModel()
    }

    override fun getViewId(): Int {
        return R.id.room_id_cupid_beauty_apply_mic_view
    }

    override fun getView(): View {
        return applyMicView
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // A fixed 96 by 36 dp box, converted to pixels.
        return ConstraintLayout.LayoutParams(
            ScreenUtils.dpToPx(96F),
            ScreenUtils.dpToPx(36F)
        ).apply {
            // Constraining all four sides to the parent centers the button both ways.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }
}
