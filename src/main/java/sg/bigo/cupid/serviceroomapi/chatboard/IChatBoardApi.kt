package sg.bigo.cupid.serviceroomapi.chatboard

import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg

/**
 * The current room's chat board: its messages, sending one, and muting a user on it.
 */
interface IChatBoardApi {

    fun registerChatBoardBroadcast(iChatBoardCallback: ChatBoardCallback)

    fun removeBroadcast(iChatBoardCallback: ChatBoardCallback)

    /** Shows a message made on this device on the board, as if it had come in. */
    fun addFakeChatBoardMsg(baseChatBoardMsg: BaseChatBoardMsg)

    fun sendChatBoardMsg(message: String)

    /** Mutes or unmutes the user on the board; true when the server took it. */
    suspend fun muteOne(uid: Long, isMute: Boolean): Boolean

    /** Whether the user is muted on the board. */
    suspend fun pullMuteStatus(uid: Long): Boolean
}
