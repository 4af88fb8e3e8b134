/*
 * Exposes the result of the last room join as an EJoinRoomErrorCode value.
 */
package sg.bigo.cupid.serviceroomapi.roominfo

import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode

interface RoomExtra {
    fun getLastJoinRoomRes() : EJoinRoomErrorCode
}
