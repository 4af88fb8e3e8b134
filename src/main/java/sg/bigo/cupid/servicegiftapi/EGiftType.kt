package sg.bigo.cupid.servicegiftapi

/**
 * Kind of a gift, by the server's gift_type value: an ordinary gift goes with a friend request and
 * a chat message, an atmosphere gift only shows in the room.
 */
enum class EGiftType(val value: Short) {
    UNKNOWN_GIFT(0),
    NORMAL_GIFT(1),
    ATMOSPHERE(2);

    companion object {
        @JvmStatic
        val valueMap: Map<Short, EGiftType> = values().associateBy { it.value }
    }
}
