/*
 * Shows a combo-send button with a countdown that restarts on each tap and hides the button when
 * the count runs out. A tap on the inner send layout plays a pulse animation, resets the count to
 * 30 and passes the click to the listener stored by setOnClickListener. A runnable posted through
 * ThreadUtils2 then lowers the number every 100 ms. At zero it notifies the counting-finish
 * listener and calls hide(), which plays the exit animation on the background layout. The isShown
 * flag, read when each animation ends, decides whether the layouts come back or the whole view is
 * removed.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import sg.bigo.cupid.featureroom.R
import sg.bigo.common.ThreadUtils2

/**
 * @desc: 一键连送按钮
 */
class ComboSendBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Read in the animation-end callbacks to choose between restoring the button and removing the
     * view; hide() clears it.
     */
    private var isShown = false
    private var clickListener: OnClickListener? = null
    private var countingFinishListener: OnCountingFinishListener? = null

    /**
     * Remaining ticks. With 100 ms steps, 30 reaches 0 after 3000 ms, and the finish comes on the
     * next tick.
     */
    private var continueSendCountDown = 30

    // 更新时间间隔
    private val continueSendUpdateInterval = 100L

    /**
     * Reposts itself after each tick. The zero check runs before the decrement, so 0 stays on
     * screen for one interval before the finish callback and hide().
     */
    private val countDownRunnable: Runnable = object : Runnable {
        override fun run() {
            if (continueSendCountDown <= 0) {
                countingFinishListener?.onCountingFinished()
                hide()
                return
            }
            updateCountDown(--continueSendCountDown)
            ThreadUtils2.postDelayed(this, continueSendUpdateInterval)
        }
    }

    /**
     * Looks up the TextView on every call, so it works only after a layout containing
     * tv_combo_send_count_down has been inflated.
     */
    fun updateCountDown(count: Int) {
        val text = findViewById<TextView>(R.id.tv_combo_send_count_down)
        text.text = count.toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val comboSend = findViewById<LinearLayout>(R.id.ll_combo_send)
        // Taps land on the inner layout and reach onClick here, because the overridden
        // setOnClickListener only stores the listener.
        comboSend.setOnClickListener(this)
    }

    /**
     * Keeps the listener instead of attaching it to the view, so onClick calls it only after the
     * animation has started and the counter has been reset.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    fun setOnCountingFinishListener(listener: OnCountingFinishListener) {
        this.countingFinishListener = listener
    }

    /**
     * 开始计数
     */
    private fun startNumberRunning() {
        continueSendCountDown = 30
        updateCountDown(continueSendCountDown)
        // Removing first leaves only one pending runnable, so repeated taps restart the count
        // rather than speeding it up.
        ThreadUtils2.removeCallbacks(countDownRunnable)
        ThreadUtils2.postDelayed(countDownRunnable, continueSendUpdateInterval)
    }

    /**
     * 隐藏按钮
     */
    fun hide() {
        // Stops the countdown so the finish listener cannot fire again after hiding.
        ThreadUtils2.removeCallbacks(countDownRunnable)
        isShown = false
        val layoutBg = findViewById<LinearLayout>(R.id.ll_combo_send_bg)
        // The background stays visible so the exit animation has something to play on, while the
        // tappable layout is already gone.
        layoutBg.visibility = VISIBLE
        val layoutCs = findViewById<LinearLayout>(R.id.ll_combo_send)
        layoutCs.visibility = GONE
        val animation = AnimationUtils.loadAnimation(context, R.anim.room_combo_send_btn_out)
        animation.setInterpolator(context, android.R.anim.decelerate_interpolator)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // If isShown was set again while the exit animation ran, both layouts are restored
                // instead of the view being hidden.
                if (!this@ComboSendBtn.isShown) {
                    val layoutBgNew = findViewById<LinearLayout>(R.id.ll_combo_send_bg)
                    layoutBgNew.visibility = GONE
                    this@ComboSendBtn.visibility = GONE
                    return
                }
                val layoutCsNew = findViewById<LinearLayout>(R.id.ll_combo_send)
                layoutCsNew.visibility = VISIBLE
                val layoutBgNew = findViewById<LinearLayout>(R.id.ll_combo_send_bg)
                layoutBgNew.visibility = VISIBLE
            }
        })
        val llComboBg = findViewById<LinearLayout>(R.id.ll_combo_send_bg)
        // Cancels any running animation so the new one starts from its first frame.
        llComboBg.clearAnimation()
        llComboBg.startAnimation(animation)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ll_combo_send) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.room_combo_send_btn_anim)
            val comboSendView = findViewById<ComboSendBtn>(R.id.combo_send_parent)
            comboSendView.clearAnimation()
            comboSendView.startAnimation(animation)
            startNumberRunning()
            clickListener?.onClick(v)
        }
    }

    interface OnCountingFinishListener {
        fun onCountingFinished()
    }


    /**
     * At the start of a show animation this reveals the background. At the end it either shows the
     * send layout and starts counting, or hides everything, depending on isShown.
     */
    class ShowAnimationListener(private val btn: ComboSendBtn) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            val layout = btn.findViewById<LinearLayout>(R.id.ll_combo_send_bg)
            layout.visibility = VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            if (btn.isShown) {
                val layoutCs = btn.findViewById<LinearLayout>(R.id.ll_combo_send)
                layoutCs.visibility = VISIBLE
                btn.startNumberRunning()

            } else {
                val layoutCs = btn.findViewById<LinearLayout>(R.id.ll_combo_send)
                layoutCs.visibility = GONE
                val layoutBg = btn.findViewById<LinearLayout>(R.id.ll_combo_send_bg)
                layoutBg.visibility = GONE
                btn.visibility = GONE
            }
        }

    }
}
