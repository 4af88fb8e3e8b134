/*
 * Keeps this client's view of the current room in step with server pushes. It filters the
 * living-data timing push and the owner living-status push to the current room id. For a room the
 * user does not own, it forwards the room type, owner and state to RoomInfoService. A watchdog job
 * is re-armed after a successful room login and on every timing push. When it fires, it asks the
 * server whether the user is still in the room and ends the session if no state comes back.
 * EventCenter delivers the join and leave callbacks, which fetch the room name for non-owners and
 * cancel the watchdog.
 */
package sg.bigo.cupid.serviceroom.roominfo

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.base.notifyLivingFinish
import sg.bigo.cupid.serviceroom.roominfo.proto.PCSOwnerLivingStatusPush
import sg.bigo.cupid.serviceroom.roominfo.proto.PCS_LivingDataTiming
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.ERoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.roominfo.RoomInfoUpdateCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomInfoImpl : PushUICallBack<PCS_LivingDataTiming>(), IRoomSession, IJoinRoomCallback, ILeaveRoomCallback {
    companion object {
        private val TAG = buildLogTag("RoomInfoImpl")
        /**
         * Milliseconds the watchdog waits for a timing push before it queries the in-room state.
         * 30000 ms is 30 seconds.
         */
        private const val NOT_IN_ROOM_CHECK_TIME = 30000L
    }

    /**
     * Holds the latest watchdog. resetQueryRoomStateJob cancels the old job before it launches a
     * new one, and onLeaveRoom cancels it.
     */
    private var mQueryRoomStateJob: Job? = null

    /**
     * Subscribes to EventCenter for the join and leave callbacks, and registers this object so
     * that timing pushes reach onPushOnUIThread.
     */
    init {
        EventCenter.subscribe(this)
        ServiceLocator.getInstance(IRoomNotifyService::class.java).registerPush(this)
    }

    override val roomSession = RoomSession()

    /**
     * Handles the owner status push with the same room-id and owner filtering as the timing push.
     * Unlike the timing push, it does not restart the watchdog.
     */
    private val mOwnerLivingStatusPush = object : PushCallBack<PCSOwnerLivingStatusPush>() {
        override fun onPush(push: PCSOwnerLivingStatusPush?) {
            Log.i(TAG, "PCSOwnerLivingStatusPush push: $push")
            if (push == null) return
            if (push.mInRoomId != roomEntity.roomId) {
                Log.e(TAG, "receive owner living push, but not at the same room, receive: " +
                            "${push.mInRoomId}, current: ${roomEntity.roomId}")
                return
            }
            // check owner status.
            val state = ERoomStateType.from(push.mRoomState)
            if (checkIsOwner(state)) return

            ServiceLocator.getInstance(RoomInfoService::class.java)
                .updateRoomState(push.mRoomType, push.mOwnerUid, push.mRoomState, push.mOwnerName)
        }
    }

    /**
     * This init block must come after mOwnerLivingStatusPush. Kotlin runs initializers in
     * declaration order, so placed earlier it would register a property that is still null.
     */
    init {
        ProtoSourceHelper.getInstance()
        ProtoSourceHelper.registerPush(mOwnerLivingStatusPush)
    }

    override fun onLoginMedia(resCode: Int) {
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // A nonzero resCode means login failed. In that case no watchdog is armed and the room
        // name is not fetched.
        if (resCode != 0) return
        resetQueryRoomStateJob()
        appScope.launch(AppDispatchers.Fast_UI) {
            if (!roomEntity.isMyRoom()) {
                // get room name
                sendGetRoomName()
            }
        }
    }

    override fun onLeaveRoom() {
        Log.i(TAG, "leave room, reset data")
        mQueryRoomStateJob?.cancel()
    }

    private suspend fun sendGetRoomName() {
        val res = sendGetRoomData(roomEntity.roomId) ?: return
        if (res.resCode == ERoomErrorCode.RoomSuccessc.errorCode.toInt()) {
            // Takes the first returned name, and a null entry becomes an empty string before
            // listeners are notified.
            roomEntity.roomName = res.roomNames[0] ?: ""
            EventCenter.getPublisher(RoomInfoUpdateCallback::class.java)
                .onRoomNameUpdate(roomEntity.roomName)
        }
    }

    override fun onPushOnUIThread(livingDataTimingPush: PCS_LivingDataTiming?) {
        Log.i(TAG, "PCS_LivingDataTiming push: $livingDataTimingPush")
        if (livingDataTimingPush == null) return
        if (livingDataTimingPush.mInRoomId != roomEntity.roomId) {
            Log.e(TAG, "receive living data timing push, but not at the same room, receive: " +
                    "${livingDataTimingPush.mInRoomId}, current: ${roomEntity.roomId}")
            return
        }

        // A timing push shows the room is still live, so the 30-second countdown restarts. This
        // happens before the owner check, so owners keep the watchdog too.
        resetQueryRoomStateJob()

        // check owner status.
        val state = ERoomStateType.from(livingDataTimingPush.mRoomState)
        if (checkIsOwner(state)) return

        ServiceLocator.getInstance(RoomInfoService::class.java)
            .updateRoomState(livingDataTimingPush.mRoomType, livingDataTimingPush.mRoomOwnerUid,
                livingDataTimingPush.mRoomState, livingDataTimingPush.mRoomOwnerName)
    }

    /**
     * Returns true in the user's own room, so callers skip the RoomInfoService update. In that
     * case a BE_BANNED_STOP state also ends living with the normal logout reason.
     */
    private fun checkIsOwner(state: ERoomStateType): Boolean {
        if (roomEntity.isMyRoom()) {
            // check current room state.
            if (state == ERoomStateType.BE_BANNED_STOP) {
                notifyLivingFinish(ELeaveRoomReason
                    .CPDRoomLogoutReasonNormal)
            }
            return true
        }
        return false
    }

    private fun resetQueryRoomStateJob() {
        Log.i(TAG, "resetQueryRoomStateJob")
        mQueryRoomStateJob?.cancel()
        // The watchdog is armed only while roomSession.isInBizRoom() is true; otherwise any
        // pending check stays cancelled.
        if (!roomSession.isInBizRoom()) {
            Log.e(TAG, "no in room. do not query room state.")
            return
        }
        // For example, after a login and then no timing push for 30000 ms, the job wakes and
        // queries the user's state. A push arriving at 20000 ms would cancel it and start a fresh
        // 30000 ms wait instead.
        mQueryRoomStateJob = appScope.launch(AppDispatchers.Fast_UI) {
            delay(NOT_IN_ROOM_CHECK_TIME)
            if (!isActive) return@launch
            Log.e(TAG, "can not receive timing push for $NOT_IN_ROOM_CHECK_TIME, you may no in room.")
            val userInvites = listOf(roomEntity.myUid)
            val res = sendGetUserInRoomState(userInvites)
            // A failed or non-zero query does not end the session. It only re-arms another full
            // wait.
            if (res == null || res.resCode != 0) {
                Log.e(TAG, "can not get in room state.")
                resetQueryRoomStateJob()
                return@launch
            }
            // A missing entry for myUid in roomStates is taken to mean the server no longer has
            // the user in the room.
            if (res.roomStates[roomEntity.myUid] == null) {
                // kick out
                Log.e(TAG, "room state is null, means not in room.")
                notifyLivingFinish(ELeaveRoomReason
                    .CPDRoomLogoutReasonSecretCannotCheckInRoomState)
            } else {
                Log.i(TAG, "you are in room now.")
                resetQueryRoomStateJob()
            }
        }
    }
}
