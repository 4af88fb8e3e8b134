package sg.bigo.cupid.servicecontactinfoapi

/**
 * Where an avatar frame is shown; the server keeps a frame per place.
 */
enum class EAvatarFrameLocation(val location: Int) {
    CHAT_BOARD(1),
    PERSON_CARD(2)
}
