/*
 * Exposes the RoomSession that holds a room's in-progress and final data.
 */
package sg.bigo.cupid.serviceroom.roominfo

//房间内的数据(过程值，最终值)

interface IRoomSession {
    val roomSession: RoomSession
}
