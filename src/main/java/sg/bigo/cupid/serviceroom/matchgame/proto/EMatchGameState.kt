package sg.bigo.cupid.serviceroom.matchgame.proto

/** The match game's state as the server sends it (a short). */
enum class EMatchGameState(val value: Short) {
    UNKNOW(-1),
    IDLE(0),
    HEART_BEAT(1),
    RATING(2),
    MATCHING(3),
    HANDING(4),
    HAND_SUCCESS(5);

    companion object {
        @JvmStatic
        fun fromValue(value: Short): EMatchGameState = values().firstOrNull { it.value == value } ?: UNKNOW
    }
}
