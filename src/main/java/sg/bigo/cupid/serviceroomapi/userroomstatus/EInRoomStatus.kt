package sg.bigo.cupid.serviceroomapi.userroomstatus

/** The kind of room a user is in, as the user's status tells it. */
enum class EInRoomStatus {
    DEFAULT,
    IN_NORMAL_ROOM,
    IN_EXCLUSIVE_ROOM,
    IN_SEVEN_ROOM,
    IN_VOICE_ROOM
}
