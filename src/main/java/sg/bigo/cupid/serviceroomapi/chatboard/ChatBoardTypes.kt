package sg.bigo.cupid.serviceroomapi.chatboard

/** The kinds of chat-board message, by the type number a room broadcast carries. */
enum class ChatBoardTypes(val type: Int) {
    UNKNOW(0),
    NOMRAL_TEXT(1),
    SYSTEM_TEXT(2),
    USER_JOIN_ROOM(3),
    NORMAL_GIFT_TEXT(4),
    GENERATE_GUARD_TEXT(5),
    ROOM_HEARTBEAT_MATCH_NOTIFY_TEXT(6);

    companion object {
        @JvmStatic
        val valueMap: Map<Int, ChatBoardTypes> = values().associateBy { it.type }
    }
}
