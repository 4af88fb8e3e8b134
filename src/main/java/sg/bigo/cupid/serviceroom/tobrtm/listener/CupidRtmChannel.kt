package sg.bigo.cupid.serviceroom.tobrtm.listener

/**
 * The RTM channel of a room: joining and leaving it.
 */
interface CupidRtmChannel {

    fun join(roomId: Long, channelId: String)

    fun leave(roomId: Long, channelId: String)
}
