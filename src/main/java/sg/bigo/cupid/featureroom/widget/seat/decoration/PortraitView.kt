/*
 * Seat decoration: a circular CupidImageView that shows the seat user's portrait. It is driven by
 * three LiveData fields of PortraitViewModel: mShowPortrait sets visibility, mPortraitUrl loads
 * the image, and mSeatIndexNum triggers a rebuild of the layout params. A click writes the seat's
 * uid into transfer's clickedUserUid. The size is a share of the parent's width with a square
 * ratio, and seat index 10000 gets its own width and margin.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.widget.image.CupidImageView

/**
 * Tag：PortraitView
 */
open class PortraitView(
    context: Context
) : BaseDecorateView<PortraitViewModel>() {

    init {
        AppMethodBeat.i(40091)
        AppMethodBeat.o(40091)
    }

    final override fun createViewModel(): PortraitViewModel {
        AppMethodBeat.i(40087)
        return PortraitViewModel().apply { AppMethodBeat.o(40087) }
    }

    override fun initView() {
        AppMethodBeat.i(40088)
        viewModel.mShowPortrait.observe(this,
            Observer { isShow ->
                AppMethodBeat.i(40079)
                // A null value counts as false, so the portrait is hidden until true arrives.
                portrait.visibility = if (isShow == true) View.VISIBLE else View.GONE
                AppMethodBeat.o(40079)
            })
        viewModel.mPortraitUrl.observe(this,
            Observer { portraitUrl ->
                AppMethodBeat.i(40080)
                portrait.setImageURL(portraitUrl)
                AppMethodBeat.o(40080)
            })
        // The portrait's size and margin depend on the seat index, so each change reapplies fresh
        // params built from the new value.
        viewModel.mSeatIndexNum.observe(this,
            Observer {
                AppMethodBeat.i(40081)
                portrait.layoutParams = getLayoutParams()
                AppMethodBeat.o(40081)
            })
        portrait.setOnClickListener {
            AppMethodBeat.i(40082)
            // A uid of 0 sends no click; a null transfer drops it too.
            if (viewModel.seatEntity.uid != 0L) {
                transfer?.clickedUserUid?.value = viewModel.seatEntity.uid
            }
            AppMethodBeat.o(40082)
        }
        AppMethodBeat.o(40088)
    }

    /**
     * Width and height of 0 mean match-constraint. The width comes from
     * matchConstraintPercentWidth and "h, 1:1" derives the height from it. Example: with a 300px
     * parent, index 10000 gives 0.142 × 300 ≈ 42.6px square, and any other index, null included,
     * gives 0.17 × 300 = 51px.
     */
    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        AppMethodBeat.i(40089)
        val params = ConstraintLayout.LayoutParams(
            0,
            0
        )
        params.apply {
            marginStart = ScreenUtils.dpToPx(8f)
            // The bottom margin is 10dp for index 10000 and 9dp otherwise, including when the
            // index is still null.
            bottomMargin = ScreenUtils.dpToPx(
                if (viewModel.mSeatIndexNum.value == 10000) 10f else 9f
            )
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            matchConstraintPercentWidth = if (viewModel.mSeatIndexNum.value == 10000) 0.142f else 0.17f
            dimensionRatio = "h, 1:1"
        }
        AppMethodBeat.o(40089)
        return params
    }

    /**
     * The property is protected so subclasses can reach the view. It is created lazily, cropped to
     * a circle, and starts GONE.
     */
    protected val portrait: CupidImageView by lazy {
        AppMethodBeat.i(40083)
        CupidImageView(context).apply {
            AppMethodBeat.i(40084)
            setIsAsCircle(true)
            visibility = View.GONE
            AppMethodBeat.o(40084)
        }.apply { AppMethodBeat.o(40083) }
    }

    final override fun getView(): View {
        AppMethodBeat.i(40090)
        return portrait.apply {
            AppMethodBeat.o(40090)
        }
    }

    /**
     * The method is final, so this id is fixed for every instance and subclass.
     */
    final override fun getViewId(): Int {
        return FeatureRoomRes.IdRes.room_id_cupid_portrait
    }

}
