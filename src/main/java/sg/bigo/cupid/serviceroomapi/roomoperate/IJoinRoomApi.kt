/*
 * Declares room entry and exit: a suspending room-id lookup that may return null, two join calls
 * with no return value, and a leave call that takes a reason.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason

interface IJoinRoomApi {

    suspend fun getRoomId(): GetRoomIdRes?

    /**
     * 加入直播间
     */
    fun joinLiving(
        roomName: String,
        roomId: Long,
        roomToken: ByteArray?,
        entrance: EJoinEntrance,
        joinReason: EJoinReason,
        statId: String
    )

    /**
     * Takes no room token and instead passes the room type, secret type and video setting.
     */
    fun joinMyRoom(
        roomName: String,
        roomId: Long,
        roomType: ERoomType,
        secretType: ESecretType,
        isVideoEnableType: EVoiceRoomVideoEnableType,
        entrance: EJoinEntrance,
        joinReason: EJoinReason,
        statId: String
    )

    /**
     * 离开直播间
     */
    fun leaveCurRoom(leaveRoomReason: ELeaveRoomReason)

}
