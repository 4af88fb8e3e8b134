/*
 * Plays a two-stage coin reward animation. First the coin view gets a bounce-scale; then, unless
 * that was canceled, the reward amount is shown in the text view and floats and fades.
 * startAnimation builds and starts the bounce set, and that set's end listener builds and starts
 * the fade set, stored in the inherited coinTipsAnimation. The listener gets onEnd only when the
 * fade finishes without a cancel, and gets onCancel when either stage is canceled. cancelAnimation
 * stops whichever stage is still running. Through the base init, construction also sets the text
 * view's margins.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes
import sg.bigo.cupid.featurelikeelite.ui.coin.util.CoinAnimator
import sg.bigo.cupid.featurelikeelite.ui.coin.util.TreasureHelper
import sg.bigo.cupid.featurelikeelite.ui.coin.widget.AroundCircleView

class NativeCoinAnimation(coinView: AroundCircleView, coinTv: TextView) : BaseCoinAnimation(coinView, coinTv) {
    /**
     * Bounce stage. Each startAnimation call replaces it, so cancelAnimation only reaches the
     * latest one.
     */
    private var coinAnimator: AnimatorSet? = null

    init {
        AppMethodBeat.i(46282)
        AppMethodBeat.o(46282)
    }

    override fun adjustCoinTvParams(view: TextView) {
        AppMethodBeat.i(46279)
        // Margins change only when layout params are already set and are FrameLayout.LayoutParams;
        // otherwise the view is left as it is.
        view.layoutParams?.takeIf { it is FrameLayout.LayoutParams }?.let {
            val layoutParams = it as FrameLayout.LayoutParams
            layoutParams.bottomMargin = ScreenUtils.dpToPx(58f)
            layoutParams.topMargin = ScreenUtils.dpToPx(25f)
            // Assigning the params back makes the view request a new layout, so the new margins
            // take effect.
            view.layoutParams = layoutParams
        }
        AppMethodBeat.o(46279)
    }

    override fun startAnimation(res: CompleteTreasureTaskRes) {
        AppMethodBeat.i(46280)
        coinAnimator = CoinAnimator.bounceScale(coinView)
        coinAnimator?.addListener(object : Animator.AnimatorListener {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag keeps a
            // canceled bounce from starting the fade stage.
            private var bounceCanceled = false

            override fun onAnimationStart(animation: Animator) {
                AppMethodBeat.i(46275)
                AppMethodBeat.o(46275)
            }

            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(46276)
                Log.w("NativeCoinAnimation", "onAnimationEnd")
                if (bounceCanceled) {
                    AppMethodBeat.o(46276)
                    return
                }
                coinTv.visibility = View.VISIBLE
                coinTv.text = TreasureHelper.formatWithSign(res.rewardCoin)
                coinTipsAnimation = CoinAnimator.floatAndFade(coinTv)
                coinTipsAnimation?.addListener(object : Animator.AnimatorListener {
                    // Same guard for the fade: after a cancel, onCancel is reported and onEnd is
                    // suppressed.
                    private var fadeCanceled = false

                    override fun onAnimationStart(animation: Animator) {
                        AppMethodBeat.i(46271)
                        AppMethodBeat.o(46271)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        AppMethodBeat.i(46272)
                        if (!fadeCanceled) listener?.onEnd(res)
                        AppMethodBeat.o(46272)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        AppMethodBeat.i(46273)
                        fadeCanceled = true
                        listener?.onCancel(res)
                        AppMethodBeat.o(46273)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        AppMethodBeat.i(46274)
                        AppMethodBeat.o(46274)
                    }

                })
                coinTipsAnimation?.start()
                AppMethodBeat.o(46276)
            }

            override fun onAnimationCancel(animation: Animator) {
                AppMethodBeat.i(46277)
                bounceCanceled = true
                listener?.onCancel(res)
                AppMethodBeat.o(46277)
            }

            override fun onAnimationRepeat(animation: Animator) {
                AppMethodBeat.i(46278)
                AppMethodBeat.o(46278)
            }

        })
        coinAnimator?.setTarget(coinView)
        coinAnimator?.start()
        AppMethodBeat.o(46280)
    }

    override fun cancelAnimation() {
        AppMethodBeat.i(46281)
        // Both stages are checked because the fade exists only after the bounce ends; a set that
        // never started or has already finished is left alone.
        if (coinAnimator?.isRunning == true) {
            coinAnimator?.cancel()
        }
        if (coinTipsAnimation?.isRunning == true) {
            coinTipsAnimation?.cancel()
        }
        AppMethodBeat.o(46281)
    }
}
