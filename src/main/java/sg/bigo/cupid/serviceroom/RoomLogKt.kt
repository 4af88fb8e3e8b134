package sg.bigo.cupid.serviceroom

/**
 * Example: "Join" becomes "RoomService_Join".
 */
fun getRoomServiceLogTAG(logTag: String): String {

    return "RoomService_$logTag"
}
