package sg.bigo.cupid.serviceroom.tobrtm.listener

/**
 * A message from the RTM service: who sent it, when, whether the receiver was online, and its bytes.
 */
data class CupidRtmMessage(
    val peerId: String?,
    val timestamp: Long,
    val isOnline: Boolean,
    val payload: ByteArray?
)
