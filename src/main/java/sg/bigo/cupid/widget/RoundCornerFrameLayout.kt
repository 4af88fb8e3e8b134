/*
 * Clips a FrameLayout's children to a rounded rectangle of radius roundCornerRadius. On Lollipop
 * and later, the radius setter installs an outline provider and turns on outline clipping. On
 * older versions, dispatchDraw clips the canvas to a rounded path instead. A radius of zero or
 * less means no rounding on either path.
 */
package sg.bigo.cupid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

import com.tencent.matrix.trace.core.AppMethodBeat

class RoundCornerFrameLayout : FrameLayout {
    /**
     * On API 21 and up, a positive value installs a new outline provider and enables
     * clipToOutline. Zero or a negative value only disables clipping and leaves the last provider
     * in place.
     */
    var roundCornerRadius: Float = 0f
        set(value) {
            AppMethodBeat.i(48236)
            field = value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (value > 0) {
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            AppMethodBeat.i(48235)
                            if (this@RoundCornerFrameLayout.hasRoundCorner()) {
                                // Uses the measured size at the time the outline is requested: a
                                // radius of 16 on a 200 by 100 view gives the rect 0,0 to 200,100
                                // with 16-pixel corners.
                                outline.setRoundRect(0, 0, measuredWidth, measuredHeight, roundCornerRadius)
                            }
                            AppMethodBeat.o(48235)
                        }
                    }
                    clipToOutline = true
                } else {
                    clipToOutline = false
                }
            }
            AppMethodBeat.o(48236)
        }

    fun hasRoundCorner(): Boolean {
        AppMethodBeat.i(48237)
        val hasRadius = roundCornerRadius > 0
        AppMethodBeat.o(48237)
        return hasRadius
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun dispatchDraw(canvas: Canvas) {
        AppMethodBeat.i(48238)
        // Fallback for versions where the outline clipping set up by the radius setter is not
        // available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (canvas != null && hasRoundCorner()) {
                // Saving before clipPath and restoring to saveCount after drawing the children
                // keeps the clip from affecting later drawing on this canvas.
                val saveCount = canvas.save()
                val path = Path()
                // The eight values are the x and y radii of the four corners, all equal here.
                val radii = floatArrayOf(roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius)
                path.addRoundRect(RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()), radii, Path.Direction.CW)
                canvas.clipPath(path)
                super.dispatchDraw(canvas)
                canvas.restoreToCount(saveCount)
                AppMethodBeat.o(48238)
                return
            }
            super.dispatchDraw(canvas)
            AppMethodBeat.o(48238)
            return
        }
        super.dispatchDraw(canvas)
        AppMethodBeat.o(48238)
    }

}
