/*
 * Voice-room seat filter overlay: two view-model LiveData flags set the inherited filterView's
 * visibility, and the layout pins it across the seat's bottom. Both observers write the same
 * property, so the flag that changed last decides it.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.featureroom.widget.seat.decoration.FilterView

class VRFilterView(context: Context) : FilterView(context) {

    init {
        AppMethodBeat.i(40386)
        AppMethodBeat.o(40386)
    }

    override fun initView() {
        AppMethodBeat.i(40384)
        viewModel.mShowFilter.observe(this) {
            AppMethodBeat.i(40382)
            // A null flag counts as false, so here the filter shows only when mShowFilter is true
            // and video is not muted.
            filterView.visibility = if (it == true && viewModel.mIsVideoMute.value != true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            AppMethodBeat.o(40382)
        }
        viewModel.mIsVideoMute.observe(this) {
            AppMethodBeat.i(40383)
            filterView.visibility = if (it == true) View.GONE else View.VISIBLE
            AppMethodBeat.o(40383)
        }
        AppMethodBeat.o(40384)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40385)
        // -1 is MATCH_PARENT; height 0 with the percent gives 32% of the parent, e.g. 160 px in a
        // 500 px tall seat.
        return ConstraintLayout.LayoutParams(-1, 0).also {
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.matchConstraintPercentHeight = 0.32f
        }.also {
            AppMethodBeat.o(40385)
        }
    }
}
