/*
 * Owner actions on a room: kicking a user by uid, and changing the room's secret type, with the
 * outcome given through a callback.
 */
package sg.bigo.cupid.serviceroomapi.roomoperate

import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback

interface IRoomOwnerOpApi {
    fun kickOne(uid: Long)

    /** 修改房间类型 */
    fun changeRoomSecret(callback: CupidRoomOperateCallback)
}
