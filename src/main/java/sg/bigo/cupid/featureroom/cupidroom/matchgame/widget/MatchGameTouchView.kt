package sg.bigo.cupid.featureroom.cupidroom.matchgame.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** The match game's root: a touch first goes to [mOnTouch], which takes it when it answers true. */
class MatchGameTouchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mOnTouch: (() -> Boolean)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && mOnTouch?.invoke() == true) return true
        return super.onInterceptTouchEvent(ev)
    }
}
