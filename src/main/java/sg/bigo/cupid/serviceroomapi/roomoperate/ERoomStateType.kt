package sg.bigo.cupid.serviceroomapi.roomoperate

/**
 * The owner's living state (room extras key "st").
 */
enum class ERoomStateType(val state: Int) {
    ONFOREGROUND(0),
    ONBACKGROUND(1),
    UNKNOW(-1),
    NORMAL_STOP(2),
    BE_BANNED_STOP(3);

    companion object {
        @JvmStatic
        fun from(value: Int): ERoomStateType = values().firstOrNull { it.state == value } ?: UNKNOW
    }
}
