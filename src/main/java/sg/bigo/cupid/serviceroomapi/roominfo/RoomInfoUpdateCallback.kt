/*
 * Declares a listener that receives a room's updated name as a string.
 */
package sg.bigo.cupid.serviceroomapi.roominfo

interface RoomInfoUpdateCallback {
    fun onRoomNameUpdate(newName : String)
}
