/*
 * Maps the integer result of a room join to a named case. Codes 0 to 14 come from the join
 * response, 1001 to 1010 are the client's own, and -1 covers any code not listed.
 */
package sg.bigo.cupid.serviceroomapi

/**
 * Result of joining a room: the server's join codes (PL_*) and the client's own failures
 * (CPDJoinRoomLocalError*).
 */
enum class EJoinRoomErrorCode(val errorCode: Int) {
    /**
     * fromCode also returns UNKNOW for a code that no case holds, so a -1 and an unlisted code
     * look the same.
     */
    UNKNOW(-1),
    PL_LIVING_SUCCESS(0),
    PL_LIVING_BE_KICKED(1),
    PL_LIVING_NO_AUTH(2),
    PL_LIVING_NO_LIVING_INFO(3),
    PL_LIVING_ROOMNAME_INVALID(4),
    PL_LIVING_ROOM_CREAT_LEVEL_NOT_ENOUGH(5),
    PL_LIVING_OWNER_BE_BAN(6),
    PL_LIVING_KICK_FOR_ROOM(7),
    PL_LIVING_KICK_FOR_FAMILY(8),
    PL_LIVING_KICK_FOR_BLACKLIST(9),
    PL_LIVING_KICK_FOR_VIR_OWNER_BE_KICK(10),
    PL_LIVING_KICK_FOR_SENSITIVE_WORD(11),
    PL_FORBID_ENTER_UID_ILLEGAL(12),
    PL_FORBID_ENTER_UID_GEO_BAN(13),
    PL_FORBID_ENTER_HOST_BANNED(14),
    /**
     * The local codes start at 1001, above the server's range, so a single lookup serves both.
     */
    CPDJoinRoomLocalErrorArgumentInvalid(1001),
    CPDJoinRoomLocalErrorRoomMismatch(1002),
    CPDJoinRoomLocalErrorGotMediaUid(1003),
    CPDJoinRoomLocalErrorBusinessTimeOut(1004),
    CPDJoinRoomLocalErrorBusinessRequest(1005),
    CPDJoinRoomLocalErrorBusinessResponse(1006),
    CPDJoinRoomLocalErrorJoinMedia(1007),
    CPDJoinRoomLocalErrorSetSecretType(1008),
    CPDJoinRoomLocalErrorOwnerIsLeaving(1009),
    CPDJoinRoomLocalErrorHadBeenIn(1010);

    companion object {
        /**
         * Scans the cases in declaration order. The codes are distinct, so at most one case
         * matches. For example, fromCode(7) gives PL_LIVING_KICK_FOR_ROOM and fromCode(15) gives
         * UNKNOW.
         */
        @JvmStatic
        fun fromCode(code: Int): EJoinRoomErrorCode = values().firstOrNull { it.errorCode == code } ?: UNKNOW

        /** A join response's result code. */
        @JvmStatic
        fun fromPcsCode(code: Int): EJoinRoomErrorCode = fromCode(code)
    }
}
