package sg.bigo.cupid.featureroom.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.common.AppContext
import sg.bigo.log.Log

class TopMemberRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    // Index errors thrown while drawing are swallowed and only logged in debug builds.
    override fun draw(c: Canvas) {
        try {
            super.draw(c)
        } catch (e: IndexOutOfBoundsException) {
            if (AppContext.isDebugMode()) Log.e("TopMemberRecyclerView", e.message)
        }
    }

    // Consumes every touch event.
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // Returning true without calling super skips RecyclerView's own touch handling, so touch
        // scrolling never runs and events stop here.
        return true
    }
}
