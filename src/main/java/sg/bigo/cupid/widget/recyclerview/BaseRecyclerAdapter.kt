/*
 * Adapts a flat list of BaseItemData to a RecyclerView, where each item's type serves two
 * purposes: it is the key into a registry of holder classes, and it is the layout resource
 * inflated for that item. Callers register a holder class for each type with registerHolder before
 * items of that type are shown. setData, addData and clear change the list and call
 * notifyDataSetChanged. RecyclerView then asks getItemViewType, builds holders reflectively in
 * onCreateViewHolder, and binds each one through updateItemParse. The optional fragment from the
 * second constructor is handed to every holder that is built by reflection.
 */
package sg.bigo.cupid.widget.recyclerview

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.log.Log

open class BaseRecyclerAdapter : RecyclerView.Adapter<BaseViewHolder<*>> {

	/**
	 * Maps an item type to the holder class built for it; registering the same type again replaces
	 * the earlier class.
	 */
	private val typeHolders = SparseArray<Class<out BaseViewHolder<*>>>()
    private var attachFragment: Fragment? = null
    private var mData = ArrayList<BaseItemData>()
    private val mInflater: LayoutInflater

    constructor(context: Context) {
        mInflater = LayoutInflater.from(context)
    }

    constructor(fragment: Fragment, context: Context) : this(context) {
        attachFragment = fragment
    }


    fun registerHolder(viewHolder: Class<out BaseViewHolder<*>>, itemViewType: Int) {
        typeHolders.put(itemViewType, viewHolder)
    }

    /**
     * Returns the backing list itself, so after setData or clear replace that list, an earlier
     * reference no longer follows the adapter.
     */
    val data: List<BaseItemData>
        get() = mData

    fun setData(data: List<BaseItemData>?) {
        if (data == null) {
            return
        }
        // A null argument keeps the old list; otherwise the old list is dropped, and addData
        // copies the new items and notifies.
        mData = ArrayList()
        addData(data)
    }

    fun clear() {
        mData = ArrayList()
        notifyDataSetChanged()
    }

    fun addData(data: List<BaseItemData>?) {
        if (data == null) {
            return
        }
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun <T : BaseItemData> addData(item: T?) {
        if (item == null) {
            return
        }
        mData.add(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // The view type is inflated as a layout resource id, so getItemType must return a layout
        // id that is also registered.
        val view = mInflater.inflate(viewType, viewGroup, false)
        var holder: BaseViewHolder<*>
        try {
            // Holder classes need a (View, BaseRecyclerAdapter) constructor; a missing constructor
            // or an unregistered type ends in the NoDataViewHolder fallback below.
            val constructor = typeHolders.get(viewType).getDeclaredConstructor(View::class.java, BaseRecyclerAdapter::class.java)
            constructor.isAccessible = true
            holder = constructor.newInstance(*arrayOf<Any>(view, this))
            holder.attachFragment = attachFragment
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, String.format("Create %s error," + "is it a inner class? can't create no static inner ViewHolder ", typeHolders.get(viewType)))
			holder = NoDataViewHolder<BaseItemData>(view, this)
        } catch (e: Exception) {
			Log.e(TAG, "" + e.cause)
            holder = NoDataViewHolder<BaseItemData>(view, this)
        }

        return holder
    }

    fun getItemData(position: Int): BaseItemData? {
        // Positions at or past the end give null, e.g. size 3 and position 3.
        if (position >= mData.size) {
            return null
        }
        return mData[position]
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder<*>, position: Int) {
        // Stores the bound position on the view for listeners that read its tag.
        viewHolder.itemView.setTag(position)
        viewHolder.updateItemParse(mData[position], position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return mData[position].getItemType()
    }

    companion object {
        private val TAG = BaseRecyclerAdapter::class.java.simpleName
    }
}
