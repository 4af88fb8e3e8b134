/*
 * Holds a room's anchor, name, type, open flag, id, creation time and session id as read-only
 * values, each assigned once in init from the constructor parameter of the same name.
 */
package sg.bigo.cupid.statis.roomstat

class RoomInformation constructor(roomAnchor: Long, roomName: String, roomType: Int, roomIsOpen: Int, roomId: Long, creatTime: Long, sessionId: Long) {
    val roomAnchor: Long
    val roomName: String
    val roomType: Int
    val roomIsOpen: Int
    val roomId: Long
    val creatTime: Long
    val sessionId: Long

    init {
        this.roomAnchor = roomAnchor
        this.roomName = roomName
        this.roomType = roomType
        this.roomIsOpen = roomIsOpen
        this.roomId = roomId
        this.creatTime = creatTime
        this.sessionId = sessionId
    }
}
