package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A user came into the room: their nickname and avatar. */
data class UserJoinRoomMsg(val nickname: String, val icon: String) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.USER_JOIN_ROOM
}
