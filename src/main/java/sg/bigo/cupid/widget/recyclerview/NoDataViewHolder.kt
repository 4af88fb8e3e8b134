/*
 * A view holder whose binding does nothing, so the row shows its layout unchanged, whatever item
 * data it is given.
 */
package sg.bigo.cupid.widget.recyclerview

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat

class NoDataViewHolder<T : BaseItemData>(itemView: View, adapter: BaseRecyclerAdapter) :
    BaseViewHolder<T>(itemView, adapter) {

    init {
        AppMethodBeat.i(48313)
        AppMethodBeat.o(48313)
    }

    override fun updateItem(data: T, position: Int) {
        AppMethodBeat.i(48312)
        AppMethodBeat.o(48312)
    }
}
