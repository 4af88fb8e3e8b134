/*
 * Holds the mutable state of one room join: ids, token, the caller's join reason and entrance, the
 * RoomEntity, the last error codes and a JoinRoomStateMachine whose current state answers the
 * IRoomInfo status queries. Callers ask checkNextState whether a move is allowed, then apply it
 * with changeRoomState. reset clears the session in place and returns it to End.
 */
package sg.bigo.cupid.serviceroom.roominfo

import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomoperate.JoinRoomStateMachine
import sg.bigo.cupid.serviceroom.base.InviteStateTransition
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roominfo.IRoomInfo
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType
import sg.bigo.log.Log

class RoomSession : IRoomInfo {
    var sessionId = 0L
    var transId = 0L
    var joinRoomToken: ByteArray? = null

    // 主动操作保存上层的joinreason
    var enterRoomType = EJoinReason.NORMAL

    // 主动操作保存上层的入口
    var entrance = EJoinEntrance.CPDRoomJoinEntryUnknown

    // getter renamed so it does not clash with IRoomInfo.getRoomEntity()
    @get:JvmName("getRoomEntity_")
    var roomEntity = RoomEntity()

    /**
     * Its currentState is the single source for isInRoom, isJoiningRoom and isInBizRoom; within
     * this class only changeRoomState writes it.
     */
    var joinRoomStateMachine = JoinRoomStateMachine()

    // 最后一次发生问题的code
    var joinRoomErrorCode = EJoinRoomErrorCode.UNKNOW
    /**
     * -1 marks that no media error has been recorded; reset restores it.
     */
    var mediaErrorCode = -1

    companion object {
        private val TAG = buildLogTag("RoomSession")
    }

    override fun getJoinRoomReason(): EJoinReason {
        return enterRoomType
    }

    override fun getJoinEntrance(): EJoinEntrance {
        return entrance
    }

    override fun getRoomEntity(): RoomEntity {
        return roomEntity
    }

    override fun isInRoom(): Boolean {
        return joinRoomStateMachine.currentState == ERoomState.InRoom
    }

    /**
     * Any state other than End and InRoom counts as joining, so LoginedRoom and JoinChannelSuccess
     * make both this and isInBizRoom return true.
     */
    override fun isJoiningRoom(): Boolean {
        return joinRoomStateMachine.currentState != ERoomState.End
                && joinRoomStateMachine.currentState != ERoomState.InRoom
    }

    override fun isInBizRoom(): Boolean {
        return (joinRoomStateMachine.currentState == ERoomState.LoginedRoom
                || joinRoomStateMachine.currentState == ERoomState.JoinChannelSuccess
                || joinRoomStateMachine.currentState == ERoomState.InRoom)
    }

    /**
     * Clears fields on the existing roomEntity instead of replacing it, so anyone holding that
     * object sees the cleared values; it ends in End, making isInRoom and isJoiningRoom both
     * false.
     */
    fun reset() {
        Log.i(TAG, "reset")
        sessionId = 0
        enterRoomType = EJoinReason.NORMAL
        joinRoomToken = null
        entrance = EJoinEntrance.CPDRoomJoinEntryUnknown
        joinRoomErrorCode = EJoinRoomErrorCode.UNKNOW
        mediaErrorCode = -1

        roomEntity.myUid = 0
        roomEntity.roomId = 0
        roomEntity.ownerUid = 0
        roomEntity.roomName = ""
        roomEntity.roomUser.clear()
        roomEntity.roomType = ERoomType.UNKNOW
        roomEntity.secretType = ESecretType.UNKNOW

        roomEntity.ownerOnlineStete = ERoomStateType.ONFOREGROUND
        roomEntity.isVideoEnable = EVoiceRoomVideoEnableType.UNKNOWN

        roomEntity.channelId = ""
        roomEntity.mediaToken = ""
        roomEntity.ownerMediaUid = 0
        // Each mic entry is reset but the map keeps its keys.
        roomEntity.micInfos.forEach {
            it.value.reset()
        }
        roomEntity.mediaUid = 0

        changeRoomState(ERoomState.End)
    }

    fun changeRoomState(roomState: ERoomState) {
        Log.i(JoinRoomStateMachine.TAG, "changeRoomState, from: " + joinRoomStateMachine.currentState + ", to: " + roomState)
        joinRoomStateMachine.currentState = roomState
    }

    /**
     * Returns whether the state machine has a transition registered from the current state to
     * roomState; it does not change state, so callers follow up with changeRoomState.
     */
    fun checkNextState(roomState: ERoomState): Boolean {
        StringBuilder("checkNextState from: ").append(joinRoomStateMachine.currentState).append(", to: ").append(roomState)
        return joinRoomStateMachine.roomStateMachine.findEvent(
            InviteStateTransition(joinRoomStateMachine.currentState, roomState)
        )
    }
}
