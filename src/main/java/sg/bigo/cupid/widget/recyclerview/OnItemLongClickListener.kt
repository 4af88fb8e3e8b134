/*
 * A callback that receives the layout position and view holder of a long-pressed row.
 */
package sg.bigo.cupid.widget.recyclerview

import androidx.recyclerview.widget.RecyclerView

interface OnItemLongClickListener {
    fun onItemLongClick(position: Int, viewHolder: RecyclerView.ViewHolder)
}
