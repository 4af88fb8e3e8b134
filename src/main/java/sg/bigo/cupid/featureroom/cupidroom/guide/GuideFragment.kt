/*
 * Shows a guide over the room: a tinted mask with a padded cut-out around the apply-mic button,
 * and a message placed above that button. The host must assign applyMicView before onViewCreated.
 * The fragment then posts MaskRunnable to that view so the highlight uses its laid-out bounds. If
 * the field is still null, nothing is posted and this code never shows the mask. Tapping the mask
 * sets the transfer's guideMaskClicked to true and stores the first_apply_mic_guide_show setting.
 */
package sg.bigo.cupid.featureroom.cupidroom.guide

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.media.beauty.BeautyModeManager
import sg.bigo.cupid.featureroom.base.BaseRoomFragment
import sg.bigo.cupid.guide.GuideViewMask

class GuideFragment : BaseRoomFragment() {

    companion object {

        fun getApplyMicView(it: GuideFragment) = it.applyMicView
    }

    /**
     * Assigned from outside the fragment, and read back through getApplyMicView when MaskRunnable
     * runs.
     */
    var applyMicView: View? = null
    private var guideViewModel: GuideViewModel? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        AppMethodBeat.i(38479)
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied.
        val view = inflater.inflate(R.layout.room_fragment_guide, null)
        AppMethodBeat.o(38479)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(38480)
        super.onViewCreated(view, savedInstanceState)
        guideViewModel = ViewModelHelper.getViewModel(this, GuideViewModel::class.java)
        // post() runs after layout, so applyMic's left/top/right/bottom are measured by then.
        applyMicView?.post(MaskRunnable())
        requireView().findViewById<GuideViewMask>(R.id.mask_view).setOnClickListener(ApplyClickListener())
        AppMethodBeat.o(38480)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(38483)
        super.onDestroyView()
        AppMethodBeat.o(38483)
    }


    inner class MaskRunnable : Runnable {
        override fun run() {
            AppMethodBeat.i(38477)
            // Throws if applyMicView is null by the time the runnable runs.
            val applyMic = getApplyMicView(this@GuideFragment) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
            // The runnable can run after the fragment's view is gone, and this check keeps the
            // requireView() calls below from throwing. The highlight is the button grown by 10dp
            // left and right and 8dp up and down. For example, at 1 px per dp, a button at
            // 300,1000,500,1100 gives 290,992,510,1108.
            if (view?.findViewById<GuideViewMask>(R.id.mask_view) != null) {
                // Cut a rounded hole around the apply-mic button and place the hint above it
                requireView().findViewById<GuideViewMask>(R.id.mask_view).setHighlight(
                        applyMic.left - ScreenUtils.dpToPx(10f),
                        applyMic.top - ScreenUtils.dpToPx(8f),
                        applyMic.right + ScreenUtils.dpToPx(10f),
                        applyMic.bottom + ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(12f),
                        ResourceUtils.getColor(R.color.room_guide_mask),
                        ResourceUtils.getColor(R.color.transparent), ScreenUtils.dpToPx(0f), ScreenUtils.dpToPx(
                        0f))
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The message is pinned right with a 2dp gap, and its top margin is 86dp above the
                // button's top. For example, a top of 1000 px at 1 px per dp gives 914. These are
                // FrameLayout params, so guide_message must sit in a FrameLayout.
                layoutParams.setMargins(
                    0, applyMic.top - ScreenUtils.dpToPx(86f), ScreenUtils.dpToPx(2f), 0)
                layoutParams.gravity = Gravity.RIGHT
                requireView().findViewById<ConstraintLayout>(R.id.guide_message).layoutParams = layoutParams
                requireView().findViewById<GuideViewMask>(R.id.mask_view).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.guide_message).visibility = View.VISIBLE
            }
            AppMethodBeat.o(38477)
        }
    }

    inner class ApplyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            AppMethodBeat.i(38478)
            // If transfer is null, only the setting below is written.
            transfer?.guideMaskClicked?.value = true
            BeautyModeManager.settings.putValueWithMode("first_apply_mic_guide_show", true, 4, 0, 0)
            AppMethodBeat.o(38478)
        }
    }
}
