/*
 * Click listener that forwards any tap to the holder's handleItemClick with the holder, position
 * and item given at construction, exactly as the primary action listener does.
 */
package sg.bigo.cupid.featuremainpage.home.adapter

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicerecommendapi.RecommendItem

class RecommendItemAltActionClickListener(private val holder: RecommendListAdapter.RecommendItemViewHolder, private val position: Int, private val item: RecommendItem) : View.OnClickListener {

    override fun onClick(v: View) {
        AppMethodBeat.i(37115)
        holder.handleItemClick(holder, position, item)
        AppMethodBeat.o(37115)
    }
}
