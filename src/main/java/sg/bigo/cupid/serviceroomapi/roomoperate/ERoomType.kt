package sg.bigo.cupid.serviceroomapi.roomoperate

/**
 * Room type as the server sends it (room extras key "rt"); -1 when unknown.
 */
enum class ERoomType(val roomType: Int) {
    UNKNOW(-1),
    CUPID_ROOM(0),
    CUPID_NORMAL_SEVEN_ROOM_TYPE(1),
    VOICE_ROOM_TYPE(2);

    companion object {
        @JvmStatic
        fun from(value: Int): ERoomType = values().firstOrNull { it.roomType == value } ?: UNKNOW

        @JvmStatic
        fun fromValue(value: Int): ERoomType = from(value)
    }
}
