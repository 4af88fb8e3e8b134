package sg.bigo.cupid.serviceroomapi

/** Result code of the room requests (room id, room data), one byte on the wire. */
enum class ERoomErrorCode(val errorCode: Byte) {
    UNKNOW(-1),
    RoomSuccessc(0),
    RoomUserNotVerified(1);

    companion object {
        @JvmStatic
        val valueMap: Map<Byte, ERoomErrorCode> = values().associateBy { it.errorCode }
    }
}
