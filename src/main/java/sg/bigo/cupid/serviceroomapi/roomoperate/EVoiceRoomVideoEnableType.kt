package sg.bigo.cupid.serviceroomapi.roomoperate

/**
 * Whether video is on in a voice room (room extras key "evs", 1 when absent).
 */
enum class EVoiceRoomVideoEnableType(val value: Int) {
    UNKNOWN(-1),
    VIDEO_DISABLE(0),
    VIDEO_ENABLE(1);

    companion object {
        @JvmStatic
        fun from(value: Int): EVoiceRoomVideoEnableType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
