package sg.bigo.cupid.featureroom.cupidroom.activity

/**
 * What a seat asks of the room screen for the user on it ([uid]): [type] 1 a tap on the user, 3 the
 * owner's kick off the seat, 4 add them as a friend, 5 send them a gift.
 */
data class MicSeatEvent(val uid: Long, val type: Int)
