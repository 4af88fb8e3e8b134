package sg.bigo.cupid.serviceroomapi.userroomstatus

/** What came of a tap on a user's in-room status, as reported. */
enum class EInRoomResultReport(val resultCode: Int) {
    IN_ROOM_SUCCESS(0),
    IN_ROOM_FAILED(1),
    USER_NOT_ON_MIC(2),
    ALREADY_IN_ROOM(3),
    IN_SELF_BLACK_LIST(4),
    IN_OTHERS_BLACK_LIST(5)
}
