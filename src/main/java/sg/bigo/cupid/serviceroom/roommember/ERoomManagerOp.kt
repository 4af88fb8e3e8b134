package sg.bigo.cupid.serviceroom.roommember

/**
 * Why the room's manager acted on a user (PCS_RoomManageNotify's opCode), in RoomMemberManagerOpMap's
 * order, the kick reasons after them.
 */
enum class ERoomManagerOp(val opCode: Int) {
    UNKNOW(-1),
    SUBOP_BEGIN(0),
    SUBOP_OWNER(1),
    SUBOP_ADMIN(2),
    SUBOP_INSUFFICIENT_BALANCE(3),
    SUBOP_CONSUME_BLOCK(4),
    SUBOP_NO_SCERETE_PERMISSION(5),
    SUBOP_SCERETE_PING_TIMEOUT(6),
    REASON_KICKOFF_WARNING(7),
    REASON_KICKOFF_TRIGGER_THIRD_PARTY_BLACKLIST(8),
    REASON_KICKOFF_TRIGGER_CP_BLACKLIST(9),
    REASON_KICKOFF_TRIGGER_SECRET_ROOM_MONEY(10),
    REASON_KICKOFF_TRIGGER_MONEY_BAN(11),
    REASON_KICKOFF_NETWORK_ERROR(12);

    companion object {
        @JvmStatic
        val valueMap: Map<Int, ERoomManagerOp> = values().associateBy { it.opCode }
    }
}
