package sg.bigo.cupid.serviceroom.tobrtm.api

/**
 * Hears the RTM connection's state changes, with the reason of each.
 */
interface CupidRtmConnectionListener {

    fun onConnectionStateChanged(state: Int, reason: Int)
}
