package sg.bigo.cupid.serviceroomapi.roomoperate

/** Why a room is joined: by the user, or by the app on its own (a rejoin). */
enum class EJoinReason(val reason: Int) {
    NORMAL(0),
    AUTO(1)
}
