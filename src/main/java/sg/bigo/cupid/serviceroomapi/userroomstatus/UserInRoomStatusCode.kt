package sg.bigo.cupid.serviceroomapi.userroomstatus

/** The server's in-room status code of a user. */
enum class UserInRoomStatusCode(val type: Int) {
    INROOM_STATUS_VISIBLE(0),
    /** The asking user has the other in their black list. */
    INROOM_STATUS_INVISIBLE_FOR_BLACKLIST(1),
    /** The other user has the asking user in their black list. */
    INROOM_STATUS_INVISIBLE_FOR_PASSIVE_BLOCK(2),
    /** A user of the same sex is on the mic of a secret room. */
    INROOM_STATUS_INVISIBLE_FOR_SAMESEX_IN_SECRETE(3)
}
