package sg.bigo.cupid.serviceroomapi.chatboard.types

import sg.bigo.cupid.serviceroomapi.chatboard.ChatBoardTypes

/** A user became another's guard: the guard (protector) and the guarded user. */
data class GenerateGuardMsg(
    val protectorUid: Long,
    val protector: String,
    val userUid: Long,
    val userName: String
) : ChatMsg {
    override val chatType: ChatBoardTypes
        get() = ChatBoardTypes.GENERATE_GUARD_TEXT
}
