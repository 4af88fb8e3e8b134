/*
 * Binds a TopbarMemberBean to its row by loading the bean's portrait URL into the topbarPortrait
 * image view.
 */
package sg.bigo.cupid.featureroom.cupidroom.topbar

import android.view.View

import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.widget.image.CupidImageView
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

class TopbarMemberHolder(itemView: View, adapter: BaseRecyclerAdapter) : BaseViewHolder<TopbarMemberBean>(itemView, adapter) {

    override fun updateItem(data: TopbarMemberBean, position: Int) {
        // The image view is looked up again on each bind rather than cached in a field.
        itemView.findViewById<CupidImageView>(FeatureRoomRes.IdRes.topbarPortrait).apply {
            setImageURL(data.userPortrait)
        }
    }
}
