package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A user's text on the chat board, with the sender's level. */
data class NormalText(val content: String, var userLevel: Int) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.NOMRAL_TEXT
}
