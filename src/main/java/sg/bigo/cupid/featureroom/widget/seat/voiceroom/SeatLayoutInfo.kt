package sg.bigo.cupid.featureroom.widget.seat.voiceroom

/**
 * Where a seat stands on the screen (its size and its position in the window) and its index: what an empty
 * seat's tap hands the room screen to open the mic management at that seat.
 */
data class SeatLayoutInfo(
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int,
    val seatIndex: Short
)
