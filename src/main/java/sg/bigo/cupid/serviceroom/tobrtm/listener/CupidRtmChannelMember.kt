package sg.bigo.cupid.serviceroom.tobrtm.listener

/**
 * A member of an RTM channel.
 */
data class CupidRtmChannelMember(val userId: String?, val userName: String?)
