/*
 * Draws a seat's number as a small square TextView pinned to the parent's top-left corner. Three
 * LiveData values from MicNumViewModel separately drive its background, text and visibility, and
 * each observer ignores null. Subclasses can override getMicNumStr to change how the index is
 * shown.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

open class MicNumView(context: Context) : BaseDecorateView<MicNumViewModel>() {

    private val micNumBg = R.drawable.room_seven_mic_num_bg

    protected val micNumView by lazy {
        TextView(context).apply {
            visibility = View.VISIBLE
            textSize = 10f
            setTextColor(ContextCompat.getColor(context, R.color.room_title))
            gravity = Gravity.CENTER
        }
    }

    override fun initView() {
        viewModel.mShowSeatBg.observe(this, Observer {
            it?.let {
                // When the value is false, resource 0 removes the background.
                micNumView.setBackgroundResource(if (it) micNumBg else 0)
            }
        })
        viewModel.mSeatIndexNum.observe(this, Observer {
            it?.let {
                micNumView.text = getMicNumStr(it)
            }
        })
        viewModel.mShowMicNumView.observe(this, Observer {
            it?.let {
                micNumView.visibility = if (it) View.VISIBLE else View.GONE
            }
        })
    }

    override fun createViewModel(): MicNumViewModel {
        return MicNumViewModel()
    }

    override fun getViewId(): Int {
        return R.id.room_id_cupid_mic_num
    }

    override fun getView(): View {
        return micNumView
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // Zero sizes mean match-constraint. The width is 14.68% of the parent's width, and the "h,
        // 1:1" ratio makes the height equal the width. For example, a 300 px wide parent gives a
        // square of about 44 px.
        return ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            dimensionRatio = "h, 1:1"
            matchConstraintPercentWidth = 0.1468F
        }
    }

    /**
     * By default the index is shown as its plain decimal value, so 3 becomes "3".
     */
    open fun getMicNumStr(micIndex: Int): String {
        return micIndex.toString()
    }
}
