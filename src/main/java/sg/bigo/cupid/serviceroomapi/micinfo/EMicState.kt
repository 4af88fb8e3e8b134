package sg.bigo.cupid.serviceroomapi.micinfo

/**
 * A mic seat's state, from the status the server gives each seat (1 to 4).
 */
enum class EMicState {
    UNKNOW,
    ON_SEAT_AND_MIC,
    ON_SEAT_BUT_NO_MIC,
    MIC_LOCK,
    MIC_EMPTY
}
