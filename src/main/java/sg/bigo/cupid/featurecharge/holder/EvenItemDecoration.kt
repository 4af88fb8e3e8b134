package sg.bigo.cupid.featurecharge.holder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EvenItemDecoration(private val space: Int, private val column: Int) :
    RecyclerView.ItemDecoration() {
    init {
        StringBuilder("(EvenItemDecoration):space:").append(space).append(", column:").append(column)
    }

    /**
     * Retrieve any offsets for the given item. Each field of `outRect` specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     *
     *
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of `outRect` (left, top, right, bottom) to zero
     * before returning.
     *
     *
     * If you need to access Adapter for additional data, you can call
     * [RecyclerView.getChildAdapterPosition] to get the adapter position of the View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // With space=12 and column=3, itemGap is 16. Each item loses 16 px in total, split 12|4,
        // 8|8 and 4|12. That leaves 12 px at both outer edges and between items. column must not
        // be 0.
        val itemGap = (column + 1) * space / column
        val num = childAdapterPosition % column
        outRect.left = (num + 1) * space - num * itemGap
        outRect.right = (num + 1) * itemGap - (num + 1) * space
        // The first row gets no top offset. Later rows are spaced by space.
        if (childAdapterPosition >= column) {
            outRect.top = space
        }
    }
}
