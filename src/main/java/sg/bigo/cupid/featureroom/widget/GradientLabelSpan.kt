package sg.bigo.cupid.featureroom.widget

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan

/**
 * A label on the chat board (the level, the guard title): the text in [textColor] on a rounded
 * background that runs from the first to the last of [bgColors].
 */
open class GradientLabelSpan(private val bgColors: IntArray, private val textColor: Int) : ReplacementSpan() {

    private val padding = 6f

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + padding * 2).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val width = paint.measureText(text, start, end) + padding * 2
        val rect = RectF(x, top.toFloat(), x + width, bottom.toFloat())
        val oldColor = paint.color
        val oldShader = paint.shader
        paint.shader = if (bgColors.size > 1) {
            LinearGradient(rect.left, 0f, rect.right, 0f, bgColors, null, Shader.TileMode.CLAMP)
        } else null
        if (bgColors.size == 1) {
            paint.color = bgColors[0]
        }
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
        paint.shader = oldShader
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        paint.color = oldColor
    }
}

/** The level label: one background colour, the text colour. */
class DoubleColorGradientSpan(bgColor: Int, textColor: Int) : GradientLabelSpan(intArrayOf(bgColor), textColor)

/** The guard title: a background from the first colour to the second, the text colour. */
class TripleColorGradientSpan(startColor: Int, endColor: Int, textColor: Int) :
    GradientLabelSpan(intArrayOf(startColor, endColor), textColor)
