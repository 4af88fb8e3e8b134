/*
 * Draws a ripple ring on a seat to show that its user is speaking, driven by three LiveData flags
 * on MicRippleViewModel. mIsVideoMute sets visibility, and mRippleAnim starts or stops the
 * animation. mRippleNeedHide can only hide the view, never show it. A lifecycle observer stops the
 * ripple on pause and destroy, and on resume restarts it only if mRippleAnim is still true.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.widget.CircledRippleImageView

class MicRippleView(context: Context): BaseDecorateView<MicRippleViewModel>() {
    /**
     * The ring styling is fixed here: a 1 dp inner border, a 10 dp outer border, 5 dp between
     * ripples, and 1000 ms for both the start and end alpha durations.
     */
    private val circleRippleImageView by lazy {
        CircledRippleImageView(context, null).apply {
            innerBorderColor = ResourceUtils.getColor(R.color.room_mic_speaking_inner_ripple_color)
            innerBorderWidth = ScreenUtils.dpToPx(1f)
            outerBorderWidth = ScreenUtils.dpToPx(10f)
            rippleSpace = ScreenUtils.dpToPxFloat(5f)
            rippleStartAlphaDuration = 1000L
            rippleEndAlphaDuration = 1000L
            rippleColor = ResourceUtils.getColor(R.color.room_mic_speaking_inner_ripple_color)
        }
    }

    override fun createViewModel(): MicRippleViewModel {
        return MicRippleViewModel()
    }

    override fun initView() {
        viewModel.mIsVideoMute.observe(this, Observer {
            circleRippleImageView.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        viewModel.mRippleAnim.observe(this, Observer {
            if(it == true) {
                circleRippleImageView.startRipple()
            } else {
                circleRippleImageView.stopRipple()
            }
        })

        // Whichever of this and mIsVideoMute fires last decides visibility, so a later true from
        // mIsVideoMute shows the ripple again.
        viewModel.mRippleNeedHide.observe(this, Observer {
            if(it == true) {
                circleRippleImageView.visibility = View.GONE
            }
        })

        // pause the ripple animation while the owner is not resumed
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                // Reads the current value, so a ripple that was switched off while paused stays
                // stopped.
                if (viewModel.mRippleAnim.value == true) {
                    circleRippleImageView.startRipple()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                circleRippleImageView.stopRipple()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                circleRippleImageView.stopRipple()
            }
        })
    }

    override fun getViewId(): Int {
        return R.id.room_id_cupid_mic_speaking_ripple
    }

    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(0, 0).also {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // The view is 65% of the parent's width and square. With a bias of 0.4308, about 43%
            // of the spare vertical space lies above it, which puts it a little above centre.
            it.verticalBias = 0.4308f
            it.matchConstraintPercentWidth = 0.65f
            it.dimensionRatio = "h, 1:1"
        }
    }

    override fun getView(): View {
        return circleRippleImageView
    }
}
