package sg.bigo.cupid.serviceroomapi.userroomstatus

/**
 * Where a user is: the room (0 for none) and its name, whether the user is on a mic or hosts it,
 * whether others may see it ([EVisibleStatus] code), and the room's parameters ("rt" room type,
 * "se" secret type, ...).
 */
data class UserInRoomStatus(
    val roomId: Long = 0L,
    val roomName: String = "",
    val isOnMic: Boolean = false,
    val isHost: Boolean = false,
    val visibleStatus: Int = 0,
    val extras: Map<String, String> = HashMap()
)
