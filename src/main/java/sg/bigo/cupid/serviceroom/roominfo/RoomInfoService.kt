package sg.bigo.cupid.serviceroom.roominfo

import sg.bigo.cupid.serviceroom.base.notifyLivingFinish
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomparams.getIsVideoEnable
import sg.bigo.cupid.serviceroomapi.roomparams.getRoomState
import sg.bigo.cupid.serviceroomapi.roomparams.getRoomType
import sg.bigo.cupid.serviceroomapi.roomparams.getSecretType
import sg.bigo.log.Log

/**
 * Writes what the server tells of the current room into its entity and session: the room's
 * parameters ("rt", "se", "st", "evs") when it is joined or started, and the owner's living
 * state from the room's pushes, which end the user's stay once the owner has stopped.
 */
class RoomInfoService {
    companion object {
        private val TAG = buildLogTag("RoomInfoService")
    }

    fun updateRoomInfo(sessionId: Long, transId: Long, roomAttr: Map<String, String>, extra: Map<String, String>) {
        roomSession.sessionId = sessionId
        roomSession.transId = transId
        updateRoomAttr(roomAttr)
    }

    fun updateRoomExtraInfo(sessionId: Long, transId: Long, staticExtra: Map<String, String>, dynamicExtra: Map<String, String>) {
        updateRoomInfo(sessionId, transId, staticExtra, dynamicExtra)
    }

    fun updateRoomState(roomType: Int, ownerUid: Long, roomState: Int, ownerName: String) {
        Log.i(TAG, "updateRoomState roomType: $roomType, ownerUid: $ownerUid, roomState: $roomState, ownerName: $ownerName")
        val state = ERoomStateType.from(roomState)
        roomEntity.roomType = ERoomType.from(roomType)
        roomEntity.ownerUid = ownerUid
        roomEntity.ownerOnlineStete = state
        if (state == ERoomStateType.NORMAL_STOP || state == ERoomStateType.BE_BANNED_STOP) {
            notifyLivingFinish(ELeaveRoomReason.CPDRoomLogoutReasonNormal)
        }
    }

    private fun updateRoomAttr(roomAttr: Map<String, String>) {
        roomEntity.roomType = roomAttr.getRoomType()
        roomEntity.secretType = roomAttr.getSecretType()
        roomEntity.ownerOnlineStete = roomAttr.getRoomState()
        roomEntity.isVideoEnable = roomAttr.getIsVideoEnable()
    }
}
