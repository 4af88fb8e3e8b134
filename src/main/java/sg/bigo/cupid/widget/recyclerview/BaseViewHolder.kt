/*
 * Base for the holders BaseRecyclerAdapter creates. It keeps the item view's context, an inflater
 * and the owning adapter, and routes each bind through updateItemParse into the subclass's typed
 * updateItem. The adapter sets attachFragment after construction.
 */
package sg.bigo.cupid.widget.recyclerview

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.log.Log

abstract class BaseViewHolder<T : BaseItemData> : RecyclerView.ViewHolder {
    private val mContext: Context
    private val mLayoutInflater: LayoutInflater
    protected var mBaseAdapter: BaseRecyclerAdapter
    var attachFragment: Fragment? = null

    constructor(itemView: View, adapter: BaseRecyclerAdapter) : super(itemView) {
        mContext = itemView.context
        mLayoutInflater = LayoutInflater.from(itemView.context)
        mBaseAdapter = adapter
    }


    protected fun getLayoutInflater():LayoutInflater {
        return mLayoutInflater
    }

    protected fun getContext():Context {
        return mContext
    }

    fun updateItemParse(item: BaseItemData, position: Int) {
        if (item == null) {
            return

        }
        try {
            // The cast to T is unchecked here, so a wrong item type fails inside the typed
            // updateItem; that failure, or any other exception, is logged with the class and
            // position, and the bind is skipped.
            updateItem(item as T, position)
        } catch (e: Exception) {
            Log.e("BaseViewHolder", "updateItemParse error, class: " + javaClass + ", position: " + position)
        }

    }

    protected fun indexCheck(start: Int, end: Int, targetString: SpannableStringBuilder):Boolean {
        // Both ends must be indexes inside the text, e.g. length 5 allows start 1 with end 4 but
        // rejects end 5.
        return start >= 0 && start < targetString.length && end >= start && end < targetString.length
    }

    abstract fun updateItem(item: T, position: Int)

    companion object {
        private const val TAG = "BaseViewHolder"
    }
}
