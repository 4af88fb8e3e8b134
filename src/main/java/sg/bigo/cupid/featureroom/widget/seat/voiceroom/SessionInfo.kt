package sg.bigo.cupid.featureroom.widget.seat.voiceroom

/**
 * Where the personal setting button of the user's own voice seat stands in the window and the seat's
 * index: what the button hands the seat area to open [PersonalSettingDialog] there.
 */
data class SessionInfo(val x: Int, val y: Int, val micIndex: Short)
