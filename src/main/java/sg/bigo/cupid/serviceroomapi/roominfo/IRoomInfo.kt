package sg.bigo.cupid.serviceroomapi.roominfo

import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason

/**
 * The current room: its data and how far joining it has come.
 */
interface IRoomInfo {

    fun getJoinRoomReason(): EJoinReason

    fun getJoinEntrance(): EJoinEntrance

    fun getRoomEntity(): RoomEntity

    /** Joined, with the media channel too. */
    fun isInRoom(): Boolean

    /** A join has started and is not finished. */
    fun isJoiningRoom(): Boolean

    /** Logged in to the room on the server, whether or not the media is in yet. */
    fun isInBizRoom(): Boolean
}
