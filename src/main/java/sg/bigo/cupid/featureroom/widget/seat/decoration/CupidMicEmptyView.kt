/*
 * A seat decoration that fills its parent with an image whose drawable resource ID comes from the
 * view model's mEmptyResId. initView observes that LiveData, and the base class places the view
 * through getLayoutParams, getView and getViewId.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

class CupidMicEmptyView(context: Context) : BaseDecorateView<CupidMicEmptyViewModel>() {

    /**
     * Starts VISIBLE with no image, and keeps that state until the first non-null value arrives.
     */
    private val emptyView by lazy {
        ImageView(context).apply {
            visibility = View.VISIBLE
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun createViewModel(): CupidMicEmptyViewModel {
        return CupidMicEmptyViewModel()
    }

    override fun initView() {
        viewModel.mEmptyResId.observe(this, Observer {
            // A null value is ignored, so the previous visibility and image stay.
            it?.let {
                // An ID of 0 hides the view, and any other ID shows it with that drawable.
                emptyView.visibility = if (it == 0) View.GONE else View.VISIBLE
                emptyView.setImageResource(it)
            }
        })
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        // The view matches the parent, and all four sides are constrained to it, so it covers the
        // whole seat container.
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            this.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            this.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun getView(): View {
        return emptyView
    }
    override fun getViewId() = R.id.room_id_cupid_beauty_empty_icon
}
