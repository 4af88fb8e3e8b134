package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A step of the heartbeat match game between the users of the first two seats. */
data class MatchGameMsg(
    val name_1: String,
    val name_2: String,
    val match_status: Int,
    val uid_1: Long,
    val uid_2: Long
) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.ROOM_HEARTBEAT_MATCH_NOTIFY_TEXT
}
