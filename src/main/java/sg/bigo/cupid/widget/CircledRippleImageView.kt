/*
 * Draws a ring around the image and, while an endless animator runs, a second ring that grows
 * outward while it fades in and then out. startRipple builds a ValueAnimator whose 0..1 progress
 * is stored on each frame and forces a redraw. Each cycle lasts rippleStartAlphaDuration +
 * rippleEndAlphaDuration, read when the ripple starts. onDraw turns that progress into the
 * ripple's radius and alpha, reading the size and colour fields at every draw. stopRipple cancels
 * the animator and resets progress, so the next draw shows only the inner ring.
 */
package sg.bigo.cupid.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A round image with a ring at its edge ([innerBorderColor], [innerBorderWidth]) and, while [startRipple]
 * runs, a ripple ring that grows from the inner ring over [rippleSpace] up to [outerBorderWidth], fading in
 * for [rippleStartAlphaDuration] and out for [rippleEndAlphaDuration].
 */
class CircledRippleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var innerBorderColor = Color.WHITE
    var innerBorderWidth = 0
    var outerBorderWidth = 0
    var rippleSpace = 0f
    var rippleStartAlphaDuration = 0L
    var rippleEndAlphaDuration = 0L
    var rippleColor = Color.WHITE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    val isRippling: Boolean
        get() = animator?.isRunning == true

    fun startRipple() {
        // A running ripple is left as it is, so repeated calls do not stack a second animator on
        // progress.
        if (isRippling) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // One cycle spans the fade-in and the fade-out together, so onDraw can split progress
            // at the ratio of the two durations.
            duration = rippleStartAlphaDuration + rippleEndAlphaDuration
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRipple() {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Leaves outerBorderWidth of room inside the shorter side for the ripple to grow into: a
        // 100x80 view with outerBorderWidth 10 gives cx 50, cy 40 and inner 30.
        val inner = minOf(cx, cy) - outerBorderWidth
        if (innerBorderWidth > 0) {
            paint.color = innerBorderColor
            paint.strokeWidth = innerBorderWidth.toFloat()
            canvas.drawCircle(cx, cy, inner, paint)
        }
        if (isRippling) {
            // At least 1, so the fade-in share is not a division by zero when both durations are
            // 0.
            val total = (rippleStartAlphaDuration + rippleEndAlphaDuration).coerceAtLeast(1L)
            val fadeIn = rippleStartAlphaDuration.toFloat() / total
            // Alpha climbs from 0 to 1 over the fade-in share, then falls back to 0. With
            // durations 300 and 700, fadeIn is 0.3: progress 0.15 gives 0.5, and progress 0.65
            // gives 0.35 / 0.7 = 0.5.
            val alpha = if (progress < fadeIn) progress / fadeIn else (1 - progress) / (1 - fadeIn)
            paint.color = rippleColor
            paint.alpha = (alpha.coerceIn(0f, 1f) * 255).toInt()
            paint.strokeWidth = rippleSpace.coerceAtLeast(1f)
            // The radius runs from the inner ring (progress 0) out by the full outerBorderWidth
            // (progress 1), which is the view's edge on its shorter side.
            canvas.drawCircle(cx, cy, inner + progress * outerBorderWidth, paint)
        }
    }
}
