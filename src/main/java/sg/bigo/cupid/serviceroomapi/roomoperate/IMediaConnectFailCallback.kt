/*
 * Callback with one no-argument method signalling that a media connection failed.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

interface IMediaConnectFailCallback {

    fun onMediaConnectFail()
}
