/*
 * Sets the person card's gift button label and background from a friend-list check: a friend gets
 * the message label with room_send_msg_bg, and anyone else gets the send-gift-and-add-friend label
 * with room_send_gift_friend_bg.
 */
package sg.bigo.cupid.featureroom.cupidroom.personcard

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.servicefriend.FriendListCheckCallback

internal class SendGiftBtnTextCallback(private val model: PersonCardViewModel) : FriendListCheckCallback {

    override fun onResult(result: Boolean) {
        AppMethodBeat.i(39376)

        if (result) {
            // 发消息
            model.sendGiftBtnText.value = "发消息"
            model.sendGiftBtnBg.value = R.drawable.room_send_msg_bg
        } else {
            // 送礼加好友
            model.sendGiftBtnText.value = "送礼加好友"
            model.sendGiftBtnBg.value = R.drawable.room_send_gift_friend_bg
        }
        AppMethodBeat.o(39376)
    }
}
