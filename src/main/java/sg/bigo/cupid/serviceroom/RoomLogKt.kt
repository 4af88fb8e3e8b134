package sg.bigo.cupid.serviceroom

/**
 * Example: "Join" becomes "RoomService_Join".
 */
fun getRoomServiceLogTAG(logTag: String): String {

    return "RoomService_$logTag"
}

/** The name most callers use for getRoomServiceLogTAG. */
fun buildLogTag(logTag: String): String = getRoomServiceLogTAG(logTag)

@JvmName("buildLogTagOf")
fun String.buildLogTag(): String = getRoomServiceLogTAG(this)
