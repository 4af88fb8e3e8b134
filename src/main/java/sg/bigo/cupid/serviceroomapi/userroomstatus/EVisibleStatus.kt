package sg.bigo.cupid.serviceroomapi.userroomstatus

/**
 * Whether a user's room may be shown and entered. The first four are the server's in-room status
 * codes ([UserInRoomStatusCode]); the negative ones are found on this side.
 */
enum class EVisibleStatus(val code: Int) {
    VISIBLE(UserInRoomStatusCode.INROOM_STATUS_VISIBLE.type),
    IN_SELF_BLACK_LIST(UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_BLACKLIST.type),
    IN_OTHERS_BLACK_LIST(UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_PASSIVE_BLOCK.type),
    SAME_SEX_ON_MIC(UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_SAMESEX_IN_SECRETE.type),
    NOT_ON_MIC(-1),
    ALREADY_IN_ROOM(-2),
    ALREADY_ON_MIC(-3),
    OWNER_JOIN_SELF_ROOM(-4)
}
