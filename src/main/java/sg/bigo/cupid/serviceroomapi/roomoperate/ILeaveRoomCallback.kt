/*
 * Callback with one no-argument method signalling that the room was left.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

interface ILeaveRoomCallback {
    fun onLeaveRoom()
}
