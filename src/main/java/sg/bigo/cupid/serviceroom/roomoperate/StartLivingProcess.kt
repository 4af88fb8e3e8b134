/*
 * Runs the owner's start-living join flow, step by step. doBizLogin sends the start-living
 * request. processStartLivingResult then writes the returned room id, media token and channel id
 * into roomEntity. doMediaLoginInner joins the broadcast channel with those same fields, so it
 * only works after a successful business step. getMicMediaUids and changeRoomSecret build and
 * apply the write whitelist for secret rooms, and doReconnect repeats the business request against
 * the current roomEntity. Each media or mic callback is turned into a suspending result with
 * suspendCoroutine, and results and error codes are shared through roomEntity, roomSession and
 * roomStat.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.LinkedHashSet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSOwnerStartLivingRes
import sg.bigo.cupid.serviceroom.roominfo.RoomInfoService
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidJoinChannelCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * 主播加入语音房流程
 */
internal class StartLivingProcess : BaseJoinRoomProcess() {

    // 业务上麦
    override suspend fun doBizLogin(roomId: Long): Boolean {
        // Every return path below pairs this entry mark with an AppMethodBeat.o carrying the same
        // id, including the early returns in the helpers.
        AppMethodBeat.i(43187)
        val channelName = roomEntity.channelId
        val ownerId = roomEntity.myUid
        val roomType = roomEntity.roomType
        val secretType = roomEntity.secretType
        val videoEnableType = roomEntity.isVideoEnable
        val res: PCSOwnerStartLivingRes? =
            sendOwnerStartLiving(roomId, channelName, ownerId, roomType, secretType, videoEnableType)

        // The business timestamp is recorded on both outcomes, but only success overwrites
        // joinRoomErrorCode. On failure, the code set inside processStartLivingResult is kept.
        val success = processStartLivingResult(res)
        // 业务开播结果打点
        if (success) {
            roomSession?.joinRoomErrorCode = EJoinRoomErrorCode.PL_LIVING_SUCCESS
            // Falls back to 0 when roomStat or currentTimeTs is null.
            roomStat?.businessSuccessTs = roomStat?.currentTimeTs ?: 0
        } else {
            roomStat?.businessSuccessTs = roomStat?.currentTimeTs ?: 0
        }

        AppMethodBeat.o(43187)
        return success
    }

    private fun processStartLivingResult(res: PCSOwnerStartLivingRes?): Boolean {
        AppMethodBeat.i(43188)
        // 状态统计：记录服务器响应错误码
        roomStat?.takeIf { !it.isReconnecting() }?.responseCode = res?.resCode ?: 10000

        // Captured before the response overwrites roomEntity.roomId, so the validity check below
        // can tell a room mismatch from other bad data.
        val oldRoomId = roomEntity.roomId
        if (res == null) {
            Log.e(TAG, "start living error, response is null")
            roomSession?.run {
                joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessTimeOut           // 业务上麦超时
            }
            AppMethodBeat.o(43188)
            return false
        }
        // check res code
        val resCode = res.resCode
        // Any non-zero code is a failure and is mapped through EJoinRoomErrorCode.fromCode.
        // roomEntity is left untouched in this case.
        if (resCode != 0) {
            roomSession?.run {
                joinRoomErrorCode = EJoinRoomErrorCode.fromCode(resCode)   // 业务上麦错误码
            }
            Log.e(TAG, "start living error, resCode: $resCode")
            AppMethodBeat.o(43188)
            return false
        }
        // check data
        roomEntity.roomId = res.roomId
        // These writes happen before validation, so roomEntity keeps the server values even when
        // isJoinDataValid fails below.
        roomEntity.mediaToken = res.token
        roomEntity.channelId = res.mediaId
        // The static extras use short keys, with values taken from the numeric fields of the
        // current room enums. These are the values after the response has been applied.
        val staticExtraMap = mutableMapOf<String, String>()
        staticExtraMap["rt"] = roomEntity.roomType.roomType.toString()             // roomType
        staticExtraMap["se"] = roomEntity.secretType.secretType.toString()         // secretType
        staticExtraMap["st"] = roomEntity.ownerOnlineStete.state.toString()           // stateType
        staticExtraMap["evs"] = roomEntity.isVideoEnable.value.toString()       // videoEnableType
        // No dynamic extras are sent at start of living.
        val dynamicExtraMap = emptyMap<String, String>()
        ServiceLocator.getInstance(RoomInfoService::class.java)
            .updateRoomExtraInfo(res.extra1, res.extra2, staticExtraMap, dynamicExtraMap)

        // The same extra2 value passed to updateRoomExtraInfo also becomes the session's transId.
        roomSession?.transId = res.extra2
        // The choice of error depends on the room id. Example: old id 100, response id 200 and
        // invalid data give RoomMismatch. Same id 100 with invalid data gives BusinessResponse.
        if (!roomEntity.isJoinDataValid()) {
            Log.e(TAG, "server data error")
            roomSession?.run {
                joinRoomErrorCode =
                    if (roomEntity.roomId != oldRoomId) {
                        EJoinRoomErrorCode.CPDJoinRoomLocalErrorRoomMismatch // 房间id不匹配
                    } else {
                        EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessResponse  // 业务服务器返回下行数据异常
                    }
            }
            AppMethodBeat.o(43188)
            return false
        }

        AppMethodBeat.o(43188)
        return true
    }

    // 媒体上麦 true/false代表上麦已经结束
    override suspend fun doMediaLoginInner(): Boolean {
        AppMethodBeat.i(43189)
        // Suspends until one of the three callbacks resumes it. Only onSuccess yields true.
        return suspendCoroutine<Boolean> { cont ->
            ServiceLocator.getInstance(ToBMediaApi::class.java)
                .broadcastJoinChannel(
                    roomEntity.mediaToken,
                    roomEntity.channelId,
                    roomEntity.mediaUid,
                    object : CupidJoinChannelCallback {
                        override fun onSuccess() {
                            AppMethodBeat.i(43182)
                            Log.i(TAG, "joinBroadcastMedia success")
                            cont.resume(true)
                            AppMethodBeat.o(43182)
                        }

                        // join audio fail
                        override fun onFailed(code: Int) {
                            AppMethodBeat.i(43183)
                            Log.i(TAG, "joinBroadcastMedia fail: $code")
                            roomSession?.run {
                                // Only this failure path stores the raw media code in both the
                                // session and roomStat. A token verification error sets just the
                                // generic join-media error.
                                mediaErrorCode = code       // 存储媒体返回的错误码
                                joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia // 媒体上麦错误码
                            }
                            // 状态统计：记录媒体上麦错误码
                            roomStat?.apply {
                                responseCode = code
                            }
                            cont.resume(false)
                            AppMethodBeat.o(43183)
                        }

                        override fun onTokenVerifyError(token: String?) {
                            AppMethodBeat.i(43184)
                            Log.i(TAG, "joinBroadcastMedia: $token")
                            roomSession?.run {
                                joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia // 媒体上麦错误码
                            }
                            cont.resume(false)
                            AppMethodBeat.o(43184)
                        }
                    })
        }.also {
            // Attached with also, so the exit mark runs after the coroutine has resumed, not when
            // the callback is registered.
            AppMethodBeat.o(43189)
        }
    }

    // 当前房间的麦位用户uid集合
    override suspend fun getMicMediaUids(): Set<Long> {

        // Any room other than SECRET_ROOM returns an empty set without pulling mic data, but still
        // stamps getMicInfoTs.
        AppMethodBeat.i(43190)
        // 公开房不需要初始化麦位数据
        if (roomEntity.secretType != ESecretType.SECRET_ROOM) {
            // 状态统计：记录麦位处理耗时
            roomStat?.getMicInfoTs = roomStat?.currentTimeTs ?: 0
            AppMethodBeat.o(43190)
            return emptySet()
        }
        return suspendCoroutine<Set<Long>> { cont ->
            ServiceLocator.getInstance(IMicInfo::class.java).pullMicInfo(
                object : IMicInfoCallback {
                    // Seats with uid 0 are skipped, and the set collapses a uid that appears on
                    // two seats. Example: seats {0→5, 1→0, 2→7} give {5, 7}.
                    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
                        AppMethodBeat.i(43186)
                        val uids: MutableSet<Long> = mutableSetOf()
                        mutableMap.entries.forEach {
                            if (it.value.uid != 0L) {
                                uids.add(it.value.uid)
                            }
                        }
                        // 状态统计：记录麦位处理耗时
                        roomStat?.getMicInfoTs = roomStat?.currentTimeTs ?: 0
                        // The coroutine resumes with the first mic map delivered to this callback.
                        cont.resume(uids)
                        AppMethodBeat.o(43186)
                    }
                })
        }.also {
            AppMethodBeat.o(43190)
        }
    }

    /**
     * 追加房间的可写列表， 返回是否成功
     */
    override suspend fun changeRoomSecret(appendWriteList: Set<Long>): Boolean {
        // The boolean result comes from the media callback for secret and normal rooms. Any other
        // secret type returns true without a media call.
        AppMethodBeat.i(43191)
        Log.d(TAG, "changeRoomSecret() appendWriteList: $appendWriteList")
        return when (roomEntity.secretType) {
            ESecretType.SECRET_ROOM -> {
                suspendCoroutine<Boolean> { cont ->
                    val appendWriteUids = mutableSetOf<Long>().apply {
                        // The owner's own uid is always whitelisted, and the set drops duplicates
                        // if the caller's list also holds it.
                        add(roomEntity.myUid) //自己先加入白名单
                    }
                    appendWriteUids.addAll(appendWriteList)

                    // The privacy switch targets the channel id that processStartLivingResult
                    // stored earlier.
                    ServiceLocator.getInstance(ToBMediaApi::class.java)
                        .switchToPrivacyRoom(
                            0,
                            roomEntity.channelId,
                            appendWriteUids,
                            object : CupidRoomOperateCallback {
                                override fun onSuccess() {
                                    AppMethodBeat.i(43177)
                                    Log.i(TAG, "changeRoomSecret() secreate_room success")
                                    roomSession?.run {
                                        // Success clears any earlier media error and marks the
                                        // session as living successfully. The public-room branch
                                        // does the same.
                                        mediaErrorCode = 0
                                        joinRoomErrorCode = EJoinRoomErrorCode.PL_LIVING_SUCCESS

                                    }
                                    cont.resume(true)
                                    AppMethodBeat.o(43177)
                                }

                                override fun onFailed(code: Int) {
                                    AppMethodBeat.i(43178)
                                    Log.e(TAG, "changeRoomSecret() secreate_room faild code: $code")
                                    roomSession?.run {
                                        // Secret-room failure also writes the code to
                                        // roomStat.responseCode; the normal-room failure path does
                                        // not.
                                        mediaErrorCode = code
                                        joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorSetSecretType
                                    }

                                    roomStat?.apply {
                                        responseCode = code
                                    }
                                    cont.resume(false)
                                    AppMethodBeat.o(43178)
                                }
                            })
                }.also {
                    AppMethodBeat.o(43191)
                }
            }

            ESecretType.NORMAL_ROOM -> {
                // The public switch passes empty sets, so no uid list is sent for this case.
                suspendCoroutine<Boolean> { cont ->
                    ServiceLocator.getInstance(ToBMediaApi::class.java)
                        .switchToPublicRoom(
                            LinkedHashSet(),
                            0,
                            LinkedHashSet(),
                            object : CupidRoomOperateCallback {
                                override fun onSuccess() {
                                    AppMethodBeat.i(43179)
                                    Log.i(TAG, "changeRoomSecret() normal_room success")
                                    roomSession?.run {
                                        mediaErrorCode = 0
                                        joinRoomErrorCode = EJoinRoomErrorCode.PL_LIVING_SUCCESS
                                    }
                                    cont.resume(true)
                                    AppMethodBeat.o(43179)
                                }

                                override fun onFailed(code: Int) {
                                    AppMethodBeat.i(43180)
                                    Log.e(TAG, "changeRoomSecret() normal_room faild code: $code")
                                    roomSession?.run {
                                        mediaErrorCode = code
                                        joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorSetSecretType
                                    }
                                    // Resumes false with the session error set to
                                    // CPDJoinRoomLocalErrorSetSecretType.
                                    cont.resume(false)
                                    AppMethodBeat.o(43180)
                                }
                            })
                }.also {
                    AppMethodBeat.o(43191)
                }
            }

            else -> {
                // Unknown secret types are logged, and the method reports success anyway.
                Log.e(TAG, "changeRoomSecret() roomSecret is error: ${roomEntity.secretType}")
                AppMethodBeat.o(43191)
                true
            }
        }
    }

    /**
     * 重连流程：开播
     */
    override suspend fun doReconnect(): Boolean {
        AppMethodBeat.i(43192)
        Log.i(TAG, "doReconnect, isJoinRoom: ${roomSession?.isJoiningRoom()}, isInRoom: ${roomSession?.isInRoom()}")
        // Parsed as (joining ?: false) || (inRoom ?: false). A null roomSession makes both false,
        // and reconnect stops here.
        val isValidRoom = roomSession?.isJoiningRoom() ?: false || roomSession?.isInRoom() ?: false
        if ( !isValidRoom ) {
            AppMethodBeat.o(43192)
            return false
        }
        // Reuses the room id currently in roomEntity, which a previous successful start may have
        // replaced with the server's id.
        val roomId = roomEntity.roomId
        val channelName = roomEntity.channelId
        val ownerId = roomEntity.myUid
        val roomType = roomEntity.roomType
        val secretType = roomEntity.secretType
        val videoEnableType = roomEntity.isVideoEnable
        // Shares processStartLivingResult with doBizLogin, so a reconnect updates roomEntity and
        // error codes the same way. During reconnecting, roomStat.responseCode is not overwritten.
        return processStartLivingResult(
            sendOwnerStartLiving(roomId, channelName, ownerId, roomType, secretType, videoEnableType)
        ).also {
            AppMethodBeat.o(43192)
        }
    }
}
