package sg.bigo.cupid.serviceroomapi.userroomstatus

/** The room type of an in-room status report. */
enum class ERoomTypeReport(val roomType: Int) {
    UNKNOWN(0),
    THREE_ROOM(1),
    SEVEN_ROOM(2),
    VOICE_ROOM(3)
}
