package sg.bigo.cupid.widget.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items of one type: a subclass makes the holder of a view type (onCreate), binds the
 * item at a position (onBind) and gives each position's view type (getItemType). The items come a
 * page at a time: setData replaces them, addData puts a page after them.
 */
abstract class BaseHeadRecyclerAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<T>()

    fun setData(data: List<T>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(data: List<T>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        val start = items.size
        items.addAll(data)
        notifyItemRangeInserted(start, data.size)
    }

    /** Null past the end. */
    fun getItem(position: Int): T? = items.getOrNull(position)

    open fun getItemType(position: Int): Int = 0

    abstract fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: T?)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = getItemType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = onCreate(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = onBind(holder, position, getItem(position))
}
