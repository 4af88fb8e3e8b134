/*
 * Base for coin reward animations that work on a coin view and a reward text view. Subclasses
 * supply the start and cancel logic and adjust the text view's layout. Callers register the
 * listener to learn whether a run ended or was canceled.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils

import android.animation.AnimatorSet
import android.widget.TextView
import sg.bigo.cupid.featurelikeelite.proto.b.CompleteTreasureTaskRes
import sg.bigo.cupid.featurelikeelite.ui.coin.widget.AroundCircleView

abstract class BaseCoinAnimation(protected val coinView: AroundCircleView, protected val coinTv: TextView) {
    var listener: OnAnimationListener? = null
    protected var coinTipsAnimation: AnimatorSet? = null

    /**
     * Runs during base construction, so a subclass override must not rely on its own fields, which
     * are not yet initialized.
     */
    init {
        adjustCoinTvParams(coinTv)
    }

    abstract fun startAnimation(res: CompleteTreasureTaskRes)
    abstract fun cancelAnimation()
    abstract fun adjustCoinTvParams(view: TextView)

    interface OnAnimationListener {
        fun onCancel(res: CompleteTreasureTaskRes)
        fun onEnd(res: CompleteTreasureTaskRes)
    }
}
