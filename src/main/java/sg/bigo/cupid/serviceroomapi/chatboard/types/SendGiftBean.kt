package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A gift sent in the room: sender, receiver, gift and count. */
data class SendGiftBean(
    val senderNickName: String,
    val receiveUid: Long,
    val receiveNickName: String,
    val giftName: String,
    val giftCount: Int,
    val giftUrl: String
) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.NORMAL_GIFT_TEXT
}
