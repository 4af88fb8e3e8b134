/*
 * Checks an incoming room type and secret type against the current room entity. Any failed check
 * leaves the room, publishes the end of the live session and returns false.
 */
package sg.bigo.cupid.serviceroom.base

import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roommember.IRoomEventApi
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

private val TAG = "RoomTypeHelper".buildLogTag()

/**
 * 校验房间类型和房间密码类型，不合法时退出房间并返回 false。
 */
fun checkRoomTypeValid(roomType : ERoomType, roomSecret : ESecretType) : Boolean {

    if(roomType == ERoomType.UNKNOW || roomSecret == ESecretType.UNKNOW) {
        Log.e(TAG, "checkRoomTypeValid, unknow room type.")
        // Every failed check uses this same leave reason.
        notifyLivingFinish(ELeaveRoomReason.CPDRoomLogoutReasonSecretRoomTypeChange)
        return false
    }

    // A type change is rejected only when both the stored and the incoming type are known; for
    // example, a stored UNKNOW accepts any incoming type.
    if(roomEntity.roomType != ERoomType.UNKNOW && roomType != ERoomType.UNKNOW && roomEntity.roomType != roomType) {
        Log.e(TAG, "checkRoomTypeValid, room type has change.")
        notifyLivingFinish(ELeaveRoomReason.CPDRoomLogoutReasonSecretRoomTypeChange)
        return false
    }

    // A CUPID_NORMAL_SEVEN_ROOM_TYPE room is valid only with secret type NORMAL_ROOM.
    if(roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE &&
        roomSecret != ESecretType.NORMAL_ROOM
    ) {
        Log.e(TAG, "checkRoomTypeValid, seven room but secret type not correct")
        notifyLivingFinish(ELeaveRoomReason.CPDRoomLogoutReasonSecretRoomTypeChange)
        return false
    }

    return true

}

/**
 * 退出当前房间，并通知外部直播结束。
 */
fun notifyLivingFinish(leaveRoomReason : ELeaveRoomReason) {

    // The leave request is made before onLivingFinish is published to listeners.
    ServiceLocator.getService(IRoomService::class.java).leaveCurRoom(leaveRoomReason)
    EventCenter.getPublisher(IRoomEventApi::class.java).onLivingFinish()
}
