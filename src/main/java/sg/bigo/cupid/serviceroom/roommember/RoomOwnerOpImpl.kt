/*
 * Implements two room-owner actions: removing one member from the room, and switching the room
 * between normal and secret. Both actions read shared room state from roomSession and roomEntity
 * and do their network work in coroutines on appScope. Kick results are shown to the user as
 * toasts, while the secret switch reports through a CupidRoomOperateCallback. The switch runs
 * three steps in order: a server check, a media switch through ToBMediaApi turned into a suspend
 * call, and a room attribute update. The first failing step reports its own ServiceRoomErrorCode
 * and stops, and success publishes RoomSecretChange through EventCenter.
 */
package sg.bigo.cupid.serviceroom.roommember

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomoperate.sendKickOne
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidCheckChangeScereteRoomReq
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidCheckChangeScereteRoomRes
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidOwnerChangeRoomAttrReq
import sg.bigo.cupid.serviceroom.roommember.proto.PCS_CupidOwnerChangeRoomAttrRes
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.ServiceRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IRoomOwnerOpApi
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Holds no state of its own besides the log tag, so each call reads the current roomEntity and
 * roomSession afresh.
 */
class RoomOwnerOpImpl : IRoomOwnerOpApi {

    companion object {
        private val TAG = buildLogTag("RoomOwnerOpImpl")
    }

    /**
     * Returns at once and shows the outcome later as a toast, so callers get no result value.
     */
    override fun kickOne(uid: Long) {
        Log.i(TAG, "kickOne uid: $uid")
        // Kicking requires being in the user's own room, as its owner. Otherwise nothing
        // is sent.
        if (!roomSession.isInRoom()) {
            Log.e(TAG, "no in room, can not do the operation")
            return
        }
        if (!roomEntity.isMyRoom()) {
            ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_kick_room_normal_tip))
            Log.e(TAG, "no the owner, can not do the operation.")
            return
        }
        // Runs on the Fast_UI dispatcher, so the toasts in the result branches are shown from that
        // dispatcher.
        appScope.launch(AppDispatchers.Fast_UI) {
            val res = sendKickOne(uid)
            // A null reply gets the timeout toast, and each known resCode gets its own message.
            when {
                res == null -> {
                    ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_mic_opt_timeout))
                }
                (res!!.resCode == 200) -> {
                    ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_kick_room_succ))
                }
                // For 453 the toast is shown only if the user is still in the room and still owns
                // it when the reply arrives.
                res.resCode == 453 -> {
                    if ((roomSession.isInRoom() && roomEntity.isMyRoom()) && roomEntity.isMyRoom()) {
                        ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_kick_out_twice))
                    }
                }
                res.resCode == 405 -> {
                    ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_kick_room_normal_tip))
                }
                else -> {
                    // Any other resCode is formatted into the error text, so resCode 7 would show
                    // that message with 7 in it.
                    ToastUtils.show(ResourceUtils.formatString(R.string.room_svc_kick_room_error_code_tip, res.resCode))
                }
            }
        }
    }

    // Toggles between normal and secret room: server check, media switch, then room attribute update.
    override fun changeRoomSecret(callback: CupidRoomOperateCallback) {
        // Launched without a dispatcher argument, so the callback methods are called from whatever
        // thread appScope uses by default.
        appScope.launch {
            // NORMAL_ROOM becomes SECRET_ROOM, and any other current value, including SECRET_ROOM,
            // becomes NORMAL_ROOM.
            val newSecretType = if (roomEntity.secretType == ESecretType.NORMAL_ROOM) {
                ESecretType.SECRET_ROOM
            } else {
                ESecretType.NORMAL_ROOM
            }
            // Gets null in two cases: when the current secretType is neither known value, and when
            // the send itself yields null. Both cases end in ERR_CHECK_CHANGE_ROOMTYPE_RES_NULL.
            val pcsCupidCheckChangeSecretRoomRes = checkCanChangeRoomSecret()
            if (pcsCupidCheckChangeSecretRoomRes == null) {
                callback.onFailed(ServiceRoomErrorCode.ERR_CHECK_CHANGE_ROOMTYPE_RES_NULL)
                Log.e(TAG, "changeRoomType() fail pcsCupidCheckChangeSecretRoomRes is null")
                return@launch
            }

            // The user may have left or changed rooms while the request was suspended. A reply for
            // a different room id, or a room the user no longer owns, is therefore rejected.
            if (!(pcsCupidCheckChangeSecretRoomRes.roomId == roomEntity.roomId && roomEntity.isMyRoom())) {
                Log.e(
                    TAG, "changeRoomType() roomid change " +
                            "cur: ${roomEntity.roomId}  " +
                            "res: ${pcsCupidCheckChangeSecretRoomRes.roomId}  " +
                            "isMyRoom: ${roomEntity.isMyRoom()}"
                )
                callback.onFailed(ServiceRoomErrorCode.ERR_CHECK_CHANGE_ROOMTYPE_NOT_SAME_ROOM)
                return@launch
            }

            if (pcsCupidCheckChangeSecretRoomRes.resCode != 0) {
                Log.e(TAG, "changeRoomType() " +
                        "fail pcsCupidCheckChangeSecretRoomRes: $pcsCupidCheckChangeSecretRoomRes")
                // resCode 35 maps to its own error code, and every other non-zero code maps to the
                // generic check failure.
                if (pcsCupidCheckChangeSecretRoomRes.resCode == 35) {
                    callback.onFailed(ServiceRoomErrorCode.ERR_CHANGE_ROOMTYPE_RES_NOT_SUCCESS_MAX_NOENOUGH_ROSE)
                } else {
                    callback.onFailed(ServiceRoomErrorCode.ERR_CHECK_CHANGE_ROOMTYPE_RES_NOT_SUCCESS)
                }
                return@launch
            }
            // The media step runs only after the server check passes. Its success callback already
            // writes the new secretType into roomEntity, before the attribute update below is
            // sent.
            val mediaResult = changeMediaRoomSecret(newSecretType)
            if (!mediaResult) {
                Log.e(TAG, "changeRoomType() fail changeMediaRoomSecret is fail")
                callback.onFailed(ServiceRoomErrorCode.MEDIA_ERR_CHANGE_ROOMTYPE_ERR)
                return@launch
            }

            // The new type is passed in explicitly rather than read from roomEntity, although the
            // media step has just set it.
            val pcsCupidOwnerChangeRoomAttrRes = changeBizRoomSecret(newSecretType)
            if (pcsCupidOwnerChangeRoomAttrRes == null) {
                callback.onFailed(ServiceRoomErrorCode.ERR_CHANGE_ROOMTYPE_RES_ISNULL)
                Log.e(TAG, "changeRoomType() fail pcsCupidOwnerChangeRoomAttrRes is null")
                return@launch
            }

            // This repeats the room and ownership check, because the attribute update also
            // suspends.
            if (!(pcsCupidOwnerChangeRoomAttrRes.roomId == roomEntity.roomId && roomEntity.isMyRoom())) {
                Log.e(TAG, "changeRoomType() pcsCupidOwnerChangeRoomAttrRes.roomId: ${pcsCupidOwnerChangeRoomAttrRes.roomId} " +
                        "curRoomId: ${roomEntity.roomId}  isMyRoom: ${roomEntity.isMyRoom()}")
                callback.onFailed(ServiceRoomErrorCode.ERR_CHANGE_ROOMTYPE_NOT_SAME_ROOM)
                return@launch
            }

            if (pcsCupidOwnerChangeRoomAttrRes.resCode != 0) {
                callback.onFailed(ServiceRoomErrorCode.ERR_CHANGE_ROOMTYPE_RES_NOT_SUCCESS)
                Log.e(TAG, "changeRoomType() fail pcsCupidOwnerChangeRoomAttrRes.resCode: ${pcsCupidOwnerChangeRoomAttrRes.resCode}")
                return@launch
            }
            // The callback is told about success before the event is published, so listeners run
            // after the caller's success handling.
            callback.onSuccess()
            EventCenter.getPublisher(RoomSecretChange::class.java).onRoomSecretChange(newSecretType)
        }
    }

    /**
     * Sends the room's current type, not the target type, as 0 for normal or 1 for secret, along
     * with the uids on seats 1 and 2.
     */
    private suspend fun checkCanChangeRoomSecret(): PCS_CupidCheckChangeScereteRoomRes? {
        val req = PCS_CupidCheckChangeScereteRoomReq()
        req.roomId = roomEntity.roomId
        req.secretType = when (roomEntity.secretType) {
            ESecretType.NORMAL_ROOM -> 0
            ESecretType.SECRET_ROOM -> 1
            else -> {
                // Any other secretType sends nothing, and changeRoomSecret then treats the result
                // as a null reply.
                return null
            }
        }
        val newUserMap = mutableMapOf<Short, Long>()

        // Only seats 1 and 2 are checked, and empty seats are left out. With seat 1 holding uid
        // 1001 and seat 2 empty, the map is {1=1001}.
        if ((roomEntity.micInfos[1.toShort()]?.uid ?: 0L) != 0L) {
            newUserMap[1.toShort()] = roomEntity.micInfos[1.toShort()]!!.uid
        }
        if ((roomEntity.micInfos[2.toShort()]?.uid ?: 0L) != 0L) {
            newUserMap[2.toShort()] = roomEntity.micInfos[2.toShort()]!!.uid
        }

        req.secretaryUidMap = newUserMap

        // The result is returned without any checks; the roomId and resCode checks happen in
        // changeRoomSecret.
        val res = ProtoSourceHelper.getInstance().ensureSendCoroutine<PCS_CupidCheckChangeScereteRoomRes>(req, PCS_CupidCheckChangeScereteRoomRes.uri, defaultParam)
        return res
    }

    /**
     * Sends the whole attribute map, not only the changed entry, so the other values are refilled
     * from roomEntity each time.
     */
    private suspend fun changeBizRoomSecret(newSecretType: ESecretType): PCS_CupidOwnerChangeRoomAttrRes? {
        val req = PCS_CupidOwnerChangeRoomAttrReq()
        req.roomId = roomEntity.roomId

        val map = mutableMapOf<String, String>()
        // The keys are kept exactly as written, since the server reads them by these strings.
        map["rt"] = roomEntity.roomType.roomType.toString()
        map["se"] = newSecretType.secretType.toString()
        map["st"] = roomEntity.ownerOnlineStete.state.toString()
        map["evs"] = roomEntity.isVideoEnable.value.toString()
        req.attrs = map

        // The uid on seat 1 is sent, or 0 if that seat has no entry.
        req.secretaryUid = roomEntity.micInfos[1.toShort()]?.uid ?: 0L
        return ProtoSourceHelper.getInstance().ensureSendCoroutine<PCS_CupidOwnerChangeRoomAttrRes>(req, PCS_CupidOwnerChangeRoomAttrRes.URI, defaultParam)
    }

    /**
     * Returns true only when the matching media callback reports success. roomEntity.secretType
     * changes only on that success.
     */
    private suspend fun changeMediaRoomSecret(type: ESecretType): Boolean {
        when (type) {
            ESecretType.NORMAL_ROOM -> {
                // Switching to public passes two empty sets and 0, so no member lists are sent for
                // this direction.
                val tempSecretSet = mutableSetOf<Long>()
                val tempRentalMemberSet = mutableSetOf<Long>()
                // suspendCoroutine resumes once per callback. ToBMediaApi must call exactly
                // one of onSuccess or onFailed, exactly once. No call hangs changeRoomSecret, and
                // a second resume throws IllegalStateException.
                return suspendCoroutine { continuation ->
                    ServiceLocator.getInstance(ToBMediaApi::class.java).switchToPublicRoom(tempSecretSet, 0, tempRentalMemberSet, object : CupidRoomOperateCallback {
                        override fun onSuccess() {
                            roomEntity.secretType = ESecretType.NORMAL_ROOM
                            Log.i(TAG, "changeMediaRoomSecret() to normal_room success")
                            continuation.resume(true)
                        }

                        override fun onFailed(i: Int) {
                            Log.e(TAG, "changeMediaRoomSecret() to normal_room failed code: $i")
                            continuation.resume(false)
                        }
                    })
                }
            }
            ESecretType.SECRET_ROOM -> {
                val tempSecretSet = mutableSetOf<Long>()
                // The owner is always in the set, even off mic. Seat users are added only with the
                // someone on the seat (uid > 0), and the set drops duplicates.
                tempSecretSet.add(roomEntity.ownerUid)
                // With owner 10, uid 10 on mic, uid 20 on mic and uid 30 not on mic, the set is
                // {10, 20}.
                for ((_, value) in roomEntity.micInfos) {
                    if (value.isOnMic() && value.uid > 0L) {
                        tempSecretSet.add(value.uid)
                    }
                }

                // The media token is passed together with the uid set, and the continuation rules
                // described for the public switch also apply here.
                return suspendCoroutine { continuation ->
                    ServiceLocator.getInstance(ToBMediaApi::class.java).switchToPrivacyRoom(0, roomEntity.mediaToken, tempSecretSet, object : CupidRoomOperateCallback {
                        override fun onSuccess() {
                            Log.i(TAG, "changeMediaRoomSecret() to secret_room success")
                            roomEntity.secretType = ESecretType.SECRET_ROOM
                            continuation.resume(true)
                        }

                        override fun onFailed(i: Int) {
                            Log.e(TAG, "changeMediaRoomSecret() to secret_room failed code: $i")
                            continuation.resume(false)
                        }
                    })
                }

            }
            else -> {
                // This branch is reached for any ESecretType other than the two handled values,
                // and it fails without calling ToBMediaApi.
                Log.e(TAG, "changeMediaRoomSecret() type error: $type")
                return false
            }
        }

    }
}
