/*
 * Shows one ad page in a video detail feed and lets the viewer like it. onShowed(true) stamps the
 * start time and binds the page, placing the ad's view in adRoot and wiring the like button;
 * onShowed(false) reports how long the page was shown. A like tap goes through playLikeAnim, whose
 * bounce listener flips the like state on the shared VideoDetailData and refreshes the icon and
 * count.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.ad

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.proxy.ad.adsdk.Ad
import java.math.RoundingMode
import sg.bigo.cupid.featurelikeelite.R
import sg.bigo.cupid.featurelikeelite.ui.detail.VideoDetailData
import sg.bigo.cupid.featurelikeelite.ui.detail.view.BounceAnimations
import sg.bigo.cupid.featurelikeelite.ui.views.HWSafeTextView
import sg.bigo.cupid.featurelikeelite.utils.NumberFormatUtils
import sg.bigo.cupid.statis.ad.AdCommonStatReport
import sg.bigo.log.Log

class VideoAdViewHolder(
    val view: View,
    val ad: Ad?,
    val data: VideoDetailData
) {
    /**
     * Millis when the page was last shown; zero means no show yet, so a hide before any show sends
     * no report.
     */
    private var starShowTime = 0L
    /**
     * Bounce on the like button, held so a tap during a running bounce can cancel it before a new
     * one starts.
     */
    private var likeAnimator: AnimatorSet? = null

    private fun initView() {
        Log.i("VideoAdViewHolder", "initView ad: $ad, isReady: ${ad?.isReady()}, adRoot: ${view.findViewById<FrameLayout>(R.id.adRoot)}, childCount: ${view.findViewById<FrameLayout>(R.id.adRoot).childCount}")
        if(ad != null) {
            var adView = ad.adView()
            if (adView != null) {
                // Clearing first keeps a single ad view in the container when the page is shown
                // again.
                view.findViewById<FrameLayout>(R.id.adRoot).removeAllViews()
                view.findViewById<FrameLayout>(R.id.adRoot).addView(adView)
            }
        }
        view.findViewById<HWSafeTextView>(R.id.tx_like_count).text =  NumberFormatUtils.formatCount(data.likeCount, RoundingMode.HALF_UP)
        view.findViewById<ImageView>(R.id.checkbox_like).setImageResource(R.drawable.likeelite_selector_like_checkbox)
        // Any nonzero likeById counts as liked, and the activated state picks the selector's liked
        // image.
        view.findViewById<ImageView>(R.id.checkbox_like).isActivated = data.likeById != 0.toByte()
        view.findViewById<ImageView>(R.id.checkbox_like).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                playLikeAnim(this@VideoAdViewHolder)
            }
        })
    }

    fun onShowed(show: Boolean) {
        Log.w("VideoAdViewHolder", "onShowed show = $show")
        if (show) {
            starShowTime = System.currentTimeMillis()
            initView()
        } else if (starShowTime != 0L) {
            // Duration is now minus the last show stamp, e.g. shown at 1000 and hidden at 4500
            // reports 3500.
            AdCommonStatReport.VLOG_DETAIL_AD_SHOW_TIME.ShowTimeReport(showTime = System.currentTimeMillis() - starShowTime).send()
        }
    }

    private class LikeAnimListener(private val holder: VideoAdViewHolder) : Animator.AnimatorListener {
        private var isCancel = false
        override fun onAnimationRepeat(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
            isCancel = true
        }

        // Toggles the like state and count as soon as the animation begins
        override fun onAnimationStart(animator: Animator) {
            isCancel = false
            // Example: likeById 0 and likeCount 10 become 1 and 11 with the icon activated; a
            // second tap returns them to 0 and 10.
            val preLikeByMe = holder.data.likeById != 0.toByte()
            holder.data.likeById = (if (preLikeByMe) 0 else 1).toByte()
            // The prefix operator already writes the new count into data, and the assignment
            // stores that same value.
            holder.data.likeCount =  if (preLikeByMe) --holder.data.likeCount else ++holder.data.likeCount
            holder.view.findViewById<ImageView>(R.id.checkbox_like)?.isActivated = !preLikeByMe
            holder.view.findViewById<HWSafeTextView>(R.id.tx_like_count).text =  NumberFormatUtils.formatCount(holder.data.likeCount, RoundingMode.HALF_UP)
        }
    }

    companion object {
        @JvmStatic
        fun onResume() {
            Log.w("VideoAdViewHolder", "onResume")
        }

        @JvmStatic
        fun onPause() {
            Log.w("VideoAdViewHolder", "onPause")
        }

        private fun playLikeAnim(holder: VideoAdViewHolder) {
            // Each tap makes a fresh animator and listener, and the toggle runs in
            // onAnimationStart, so a tap that cancels a running bounce still flips the state
            // again.
            if (holder.likeAnimator != null && holder.likeAnimator?.isRunning == true) {
                holder.likeAnimator?.cancel()
            }
            holder.likeAnimator = BounceAnimations.createBounce(holder.view.findViewById<ImageView>(R.id.checkbox_like))
            holder.likeAnimator?.addListener(LikeAnimListener(holder))
            holder.likeAnimator?.setTarget(holder.view.findViewById<ImageView>(R.id.checkbox_like))
            holder.likeAnimator?.start()
        }

    }

}
