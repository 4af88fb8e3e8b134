/*
 * Shows how many roses a seat has received, as a TextView with a small rose icon to the left of
 * the number. mRoseNum sets the text and mShowRoseNum sets the visibility; the two observers run
 * on their own, so the count keeps updating while the label is hidden. The class is open, but
 * every member except getLayoutParams is final, so a subclass can only move the label.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

open class ReceiveRoseNumDecoration(context: Context) : BaseDecorateView<ReceiveRoseNumViewModel>() {

    /**
     * The view is created on first access. Until mRoseNum emits, it is hidden and shows "0".
     */
    private val receiveRoseNumDelegate = lazy {
        TextView(context).apply {
            visibility = View.GONE
            textSize = 10f
            setTextColor(ContextCompat.getColor(context, R.color.room_title))
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.room_rose_icon_small),
                null, null, null
            )
            compoundDrawablePadding = ScreenUtils.dpToPx(2f)
            text = "0"
        }
    }

    private val seatView by receiveRoseNumDelegate

    final override fun createViewModel(): ReceiveRoseNumViewModel {
        return ReceiveRoseNumViewModel()
    }

    final override fun initView() {
        viewModel.mShowRoseNum.observe(this, Observer {
            it?.let { show -> seatView.visibility = if (show) View.VISIBLE else View.GONE }
        })
        viewModel.mRoseNum.observe(this, Observer {
            // Nulls are skipped, and the number is rendered as is; for example, 12 becomes "12".
            it?.let { num ->
                seatView.text = "$num"
            }
        })
    }

    final override fun getView(): View {
        return seatView
    }

    final override fun getViewId(): Int {
        return R.id.room_id_cupid_receive_rose_num
    }

    /**
     * The label wraps its content and sits directly above the portrait. It is bounded by the
     * parent's left edge (plus 8dp) and by the mic switch, and horizontalBias 0 pins it to the
     * left end of that span.
     */
    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = ScreenUtils.dpToPx(8f)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = R.id.room_id_cupid_portrait
            rightToLeft = R.id.room_id_cupid_mic_switch
            horizontalBias = 0f
        }
    }
}
