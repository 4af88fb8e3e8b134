/*
 * A RecyclerView that reports a long press on a row to a listener, passing the row's layout
 * position and view holder. In init an item touch listener passes every intercepted touch event to
 * a GestureDetector, and the detector's long-press callback finds the child under the press point.
 * The listener is read when the press fires, so one set after construction still applies.
 */
package sg.bigo.cupid.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat

class LongPressRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var mOnItemLongClickListener: OnItemLongClickListener? = null
    private val mGestureDetector: GestureDetector

    init {
        AppMethodBeat.i(48308)

        mGestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    AppMethodBeat.i(48306)

                    super.onLongPress(e)

                    if (e != null && mOnItemLongClickListener != null) {
                        // A press over empty space or padding finds no child, and nothing is
                        // reported. With no listener set, the lookup is skipped.
                        val child = findChildViewUnder(e.x, e.y)

                        if (child != null) {
                            // The layout position is the row's place in the current layout. It can
                            // differ from the adapter position while adapter updates are pending.
                            val position = getChildLayoutPosition(child)
                            val viewHolder = getChildViewHolder(child)
                            mOnItemLongClickListener?.onItemLongClick(position, viewHolder)
                            AppMethodBeat.o(48306)
                            return
                        }
                    }

                    AppMethodBeat.o(48306)
                }
            })

        addOnItemTouchListener(object : SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
                AppMethodBeat.i(48305)

                // Every event reaching the RecyclerView goes through the detector, which is what
                // starts its long-press timing. The touch is intercepted only when the detector
                // reports that it handled the event. The rest of that gesture then goes to this
                // listener's own touch handling instead of the children.
                if (mGestureDetector.onTouchEvent(e)) {
                    AppMethodBeat.o(48305)
                    return true
                }

                AppMethodBeat.o(48305)
                return false
            }
        })

        AppMethodBeat.o(48308)
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        AppMethodBeat.i(48307)
        mOnItemLongClickListener = listener
        AppMethodBeat.o(48307)
    }

}
