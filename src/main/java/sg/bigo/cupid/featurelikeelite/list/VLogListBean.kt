/*
 * Wraps one VideoSimpleItem as a recycler-view row whose item type is the vlog list layout
 * resource id.
 */
package sg.bigo.cupid.featurelikeelite.list

import sg.bigo.cupid.featurelikeelite.R
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class VLogListBean(val videoSimpleItem: VideoSimpleItem) : BaseItemData {
    override fun getItemType(): Int {
        return VLOG_HOT_ID
    }

    companion object {
        /**
         * Every VLogListBean reports this same type.
         */
        val VLOG_HOT_ID = R.layout.likeelite_item_vlog_list
    }
}
