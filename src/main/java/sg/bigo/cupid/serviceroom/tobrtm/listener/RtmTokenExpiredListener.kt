/*
 * Notified, with no arguments, when the RTM token has expired.
 */
package sg.bigo.cupid.serviceroom.tobrtm.listener

interface RtmTokenExpiredListener {

    fun onTokenExpired()
}
