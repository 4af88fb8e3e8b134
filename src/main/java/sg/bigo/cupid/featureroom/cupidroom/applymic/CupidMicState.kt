package sg.bigo.cupid.featureroom.cupidroom.applymic

/**
 * Where the user stands with the room's mic seats, as the apply button shows it.
 */
enum class CupidMicState {
    /** Not on a seat and not waiting: the user may apply. */
    CAN_APPLY,
    /** On the room's wait list. */
    HAD_APPLY,
    /** On a mic seat. */
    HAD_ON_SEAT,
    /** The room's owner: the button opens the wait list. */
    SHOW_APPLY_LST
}
