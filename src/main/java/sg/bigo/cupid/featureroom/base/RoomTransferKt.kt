/*
 * Lets a list item's view holder reach the room's transfer view model through the activity its
 * item view belongs to.
 */
package sg.bigo.cupid.featureroom.base

import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomActivity
import sg.bigo.cupid.featureroom.cupidroom.activity.CupidRoomTransferViewModel
import sg.bigo.cupid.kotlinex.getActivity
import sg.bigo.cupid.widget.recyclerview.BaseViewHolder

/**
 * 从房间内的[androidx.recyclerview.widget.RecyclerView.ViewHolder]实例获取到房间内对应的[CupidRoomTransferViewModel]的api
 */
fun BaseViewHolder<*>.getTransfer(): CupidRoomTransferViewModel? {
    itemView.context
    val context = itemView.getActivity()
    // Returns null whenever the item view does not belong to a CupidRoomActivity.
    return if (context is CupidRoomActivity) {
        ViewModelHelper.getViewModel(context, CupidRoomTransferViewModel::class.java)
    } else null
}
