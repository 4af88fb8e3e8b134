/*
 * A frame layout that inflates the mic-leave layout into itself. It exposes setters for a tip text
 * and for the image shown in its two top-corner image views. When the view is detached from the
 * window, it calls stopAnim to clear the animations on both images, and callers may also call
 * stopAnim directly.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import sg.bigo.cupid.featureroom.FeatureRoomRes

class RenderMicLeaveView : FrameLayout {
    /**
     * With only this one-argument constructor, the view can be created from code but not inflated
     * from an XML layout.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            FeatureRoomRes.Layout.room_view_render_mic_leave,
            this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnim()
    }

    fun stopAnim() {
        findViewById<ImageView>(FeatureRoomRes.IdRes.animation_top_left).clearAnimation()
        findViewById<ImageView>(FeatureRoomRes.IdRes.animation_top_right).clearAnimation()
    }

    fun setLeaveTip(text: String?) {
        // A null tip leaves the previously shown text unchanged.
        text ?: return
        val tv = findViewById<TextView>(FeatureRoomRes.IdRes.leave_tip)
        tv.text = text
    }

    fun setLeaveImg(id: Int) {
        val left = findViewById<ImageView>(FeatureRoomRes.IdRes.animation_top_left)
        val right = findViewById<ImageView>(FeatureRoomRes.IdRes.animation_top_right)
        // Both corners receive the same drawable resource id.
        left.setImageResource(id)
        right.setImageResource(id)
    }
}
