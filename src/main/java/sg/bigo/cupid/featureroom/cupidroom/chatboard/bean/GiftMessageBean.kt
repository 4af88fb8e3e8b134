package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import android.graphics.drawable.Drawable
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

/** A gift sent in the room: sender, receiver, the gift's name, count and image. */
class GiftMessageBean(
    val fromNickName: String,
    val toUid: Long,
    val toNickname: String,
    val giftName: String,
    val giftNum: Int,
    val giftDrawable: Drawable?
) : BaseMessageBean() {
    companion object {
        val GIFT_MSG_TYPE_ID = R.layout.room_item_gift_message
    }

    override fun getItemType(): Int {
        return GIFT_MSG_TYPE_ID
    }
}
