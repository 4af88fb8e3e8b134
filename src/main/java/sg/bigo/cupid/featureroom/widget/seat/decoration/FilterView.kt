/*
 * Adds an overlay strip along the bottom of a seat that stays hidden until the view model's
 * mShowFilter emits true. The class is open, but the view model, view and id are final. Subclasses
 * can therefore only change initView or the layout params, or reuse the protected filterView.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView

open class FilterView(context: Context) : BaseDecorateView<FilterViewModel>() {

    final override fun createViewModel(): FilterViewModel {
        AppMethodBeat.i(39914)
        val filterViewModel = FilterViewModel()
        AppMethodBeat.o(39914)
        return filterViewModel
    }

    override fun initView() {
        AppMethodBeat.i(39916)
        viewModel.mShowFilter.observe(this, Observer { isShow ->
            AppMethodBeat.i(39912)
            // Null values are ignored, and false hides the strip with GONE.
            isShow?.let { filterView.visibility = if (it) View.VISIBLE else View.GONE }
            AppMethodBeat.o(39912)
        })
        AppMethodBeat.o(39916)
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(39917)
        // A height of 0 means match-constraint, so matchConstraintPercentHeight sets the height.
        // With a 300px parent the strip is 60px tall and flush with the bottom.
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.matchConstraintPercentHeight = 0.2f
        AppMethodBeat.o(39917)
        return layoutParams
    }



    final override fun getView():View{
        AppMethodBeat.i(39918)
        val view = filterView
        AppMethodBeat.o(39918)
        return view
    }
    final override fun getViewId(): Int = R.id.room_id_cupid_render_filter

    /**
     * This is created on first access. It starts GONE, so nothing shows before the first true
     * value arrives.
     */
    protected val filterView by lazy {
        AppMethodBeat.i(39911)
        val view = View(context).apply {
            visibility = View.GONE
            setBackgroundResource(R.drawable.room_mic_seat_filter)
        }
        AppMethodBeat.o(39911)
        view
    }

}
