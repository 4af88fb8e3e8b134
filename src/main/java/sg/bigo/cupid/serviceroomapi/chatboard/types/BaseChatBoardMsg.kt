package sg.bigo.cupid.serviceroomapi.chatboard.types

/**
 * One message of the room's chat board: who sent it (nickname, uid), in which room, the sender's
 * extras (avatar, guard, avatar frame) and the message itself.
 */
open class BaseChatBoardMsg(
    val nickname: String?,
    val senderUid: Long,
    val roomId: Long,
    val extras: Map<String, String>,
    val msg: ChatMsg
)
