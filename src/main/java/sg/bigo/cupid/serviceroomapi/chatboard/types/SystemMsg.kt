package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A notice of the room itself on the chat board. */
data class SystemMsg(val content: String) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.SYSTEM_TEXT
}
