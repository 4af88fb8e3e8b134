/*
 * Click listener that forwards any tap to the holder's handleItemClick, passing the holder, the
 * position and the item it was built with.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicerecommendapi.RecommendItem

class RecommendItemActionClickListener(private val holder: RecommendListAdapter.RecommendItemViewHolder, private val position: Int, private val item: RecommendItem) : View.OnClickListener {

    override fun onClick(v: View) {
        AppMethodBeat.i(37114)
        holder.handleItemClick(holder, position, item)
        AppMethodBeat.o(37114)
    }
}
