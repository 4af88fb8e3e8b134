package sg.bigo.cupid.serviceroom.tobrtm.listener

/**
 * Why an RTM operation failed: its code and message.
 */
data class CupidErrorInfo(val code: Int, val message: String)
