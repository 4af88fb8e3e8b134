/*
 * Voice-room seat number badge: it shows a one-based seat label in translucent white text at the
 * seat's top-start corner, and adds a manager icon after the text while the view model's
 * mShowManagerTag is true. The text styling and this observer are set up before the base class's
 * initView runs.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.widget.seat.decoration.MicNumView

class VRMicNumView(context: Context) : MicNumView(context) {

    init {
        AppMethodBeat.i(40392)
        AppMethodBeat.o(40392)
    }

    override fun getMicNumStr(micIndex: Int): String {
        AppMethodBeat.i(40389)
        // Seat indices are zero-based, so index 0 is labelled "1" and index 7 is labelled "8".
        return (micIndex + 1).toString().also {
            AppMethodBeat.o(40389)
        }
    }

    override fun initView() {
        AppMethodBeat.i(40390)
        micNumView.setTextColor(ResourceUtils.getColor(FeatureRoomRes.ColorRes.room_color99ffffff))
        micNumView.setPadding(ScreenUtils.dpToPx(4f), 0, ScreenUtils.dpToPx(4f), ScreenUtils.dpToPx(1f))

        viewModel.mShowManagerTag.observe(this, androidx.lifecycle.Observer {
            AppMethodBeat.i(40388)
            // Null counts as false; the right-hand icon is drawn at the drawable's intrinsic size,
            // and passing null for all four slots removes it again.
            if (it == true) {
                val drawable = ResourceUtils.getDrawable(FeatureRoomRes.Drawable2.room_manager_icon)
                micNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                micNumView.compoundDrawablePadding = ScreenUtils.dpToPx(1f)
            } else {
                micNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            AppMethodBeat.o(40388)
        })
        super.initView()
        AppMethodBeat.o(40390)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40391)
        // -2 is WRAP_CONTENT, so the badge widens with its label and icon while its height stays
        // fixed at 16 dp.
        return ConstraintLayout.LayoutParams(-2, ScreenUtils.dpToPx(16f)).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }.also {
            AppMethodBeat.o(40391)
        }
    }
}
