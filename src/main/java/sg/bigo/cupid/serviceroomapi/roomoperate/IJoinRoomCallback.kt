/*
 * Reports separate result codes for room login, with the room id, and for media login.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

interface IJoinRoomCallback {
    fun onLoginRoom(resCode: Int, roomId: Long)

    fun onLoginMedia(resCode: Int)
}
