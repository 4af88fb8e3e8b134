/*
 * Receives each channel message together with the member it came from.
 */
package sg.bigo.cupid.serviceroom.tobrtm.listener

interface RtmChannelListener {

    fun onMessageReceived(message: CupidRtmMessage?, channelMember: CupidRtmChannelMember?)

}
