/*
 * Holds the uid, mic number and avatar for one list row, and reports the room_item_gift_mic layout
 * id as its item type.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.widget.recyclerview.BaseItemData

class GiftMicBean(
    val uid: Long,
    val micNum: Short,
    val avatar: String
) : BaseItemData {

    companion object{
        val GIFT_MIC_VIEW_ID = R.layout.room_item_gift_mic
    }

    override fun getItemType(): Int {
        return GIFT_MIC_VIEW_ID
    }

    override fun toString(): String {
        return "GiftMicBean(uid=$uid, micNum=$micNum, avatar='$avatar')"
    }

}
