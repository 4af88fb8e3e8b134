package sg.bigo.cupid.serviceroomapi.roomoperate

/**
 * Whether a cupid room is secret (room extras key "se"); -1 when unknown.
 */
enum class ESecretType(val secretType: Int) {
    UNKNOW(-1),
    NORMAL_ROOM(0),
    SECRET_ROOM(1);

    companion object {
        @JvmStatic
        fun from(value: Int): ESecretType = values().firstOrNull { it.secretType == value } ?: UNKNOW

        @JvmStatic
        fun fromValue(value: Int): ESecretType = from(value)
    }
}
