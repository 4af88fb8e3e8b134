package sg.bigo.cupid.featureroom.cupidroom.chatboard.bean

import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.cupidroom.chatboard.BaseMessageBean

/**
 * A user's text on the chat board: avatar, level, nickname, the text, the user the sender guards and
 * the avatar frame.
 */
class ChatMessageBean(
    val avatarUrl: String,
    val level: Int,
    val nickname: String,
    val message: String,
    val guardUid: Long,
    val guardName: String,
    val avatarFrame: String
) : BaseMessageBean() {
    companion object {
        val CHAT_MSG_TYPE_ID = R.layout.room_item_chat_message
    }

    override fun getItemType(): Int {
        return CHAT_MSG_TYPE_ID
    }
}
