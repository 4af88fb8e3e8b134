/*
 * Keeps the current room's mic seats in roomEntity.micInfos (seat 10000 plus seats 1..8) in step
 * with the server and the media SDK. On each successful room login it resets the seats and media
 * caches, pulls seat info and registers a seat-change push and a media engine callback. In voice
 * rooms it also registers a push for approved unmute applications. Pulled and pushed seat maps
 * both go through updateByMicStatus, which builds entities with createMicEntry, fires join/leave
 * events, publishes the seat map and then re-checks any pending unmute approval. Leaving the room
 * cancels pending jobs.
 */
package sg.bigo.cupid.serviceroom.micinfo

import android.os.SystemClock
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import live.sg.bigo.svcapi.options.RequestCallback
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.micinfo.proto.MicLinkStatus
import sg.bigo.cupid.serviceroom.micinfo.proto.PCS_CupidSpeechRoomUnmuteAppliedMicNotify
import sg.bigo.cupid.serviceroom.micinfo.proto.PCS_MicStatusChgPush
import sg.bigo.cupid.serviceroom.micinfo.proto.PullMicInfoReq
import sg.bigo.cupid.serviceroom.micinfo.proto.PullMicInfoRes
import sg.bigo.cupid.serviceroom.roomstat.RoomStatReporter
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.serviceroomapi.micinfo.EMicState
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.IShowVoiceUnmuteCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinfo.MicInfoListener
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.IAVEngineCallback
import sg.bigo.opensdk.api.struct.ChannelMicUser

/**
 * Service impl to access current room mic info.
 */
internal class MicInfoImpl : IMicInfo, IJoinRoomCallback, ILeaveRoomCallback {

    private val TAG = buildLogTag("MicInfoImpl")
    /**
     * Created on the first successful login and reused on later logins, so the same object is
     * passed to registerPush each time.
     */
    private var pushCallBack: PushCallBack<PCS_MicStatusChgPush>? = null
    private var voiceCallBack: PushCallBack<PCS_CupidSpeechRoomUnmuteAppliedMicNotify>? = null
    private var iavEngineCallback: IAVEngineCallback? = null
    /**
     * Null until the media SDK first reports speakers; onSpeakerChange replaces it as a whole and
     * isSpeaking only checks membership.
     */
    private var mediaSpeakerUidList: MutableList<Long>? = null
    /**
     * Keyed by media uid; createMicEntry and delayCorrectMediaMic read it to set isInMedia, and it
     * is cleared on each login.
     */
    private val mediaMicInfoCache = mutableMapOf<Long, ChannelMicUser>()
    /**
     * Uids whose first remote audio or video frame arrived since the last login; entries are
     * appended per callback, so a uid can appear more than once.
     */
    private val mediaMicFirstAudioFrameCache = mutableListOf<Long>()
    private val mediaMicFirstVideoFrameCache = mutableListOf<Long>()
    /**
     * getMuteVideoUser returns this live list itself, not a copy, so callers see later changes and
     * can modify it.
     */
    private val mediaMuteVideoUidCache = mutableListOf<Long>()
    /**
     * The pending retry started by delayPullMicInfo; onLeaveRoom cancels it.
     */
    private var delayPullJop: Job? = null
    private var delayCorrectMediaMic: Job? = null
    /**
     * Reset to 0 on each login; with a maximum of 2, a failing pull is retried at most twice,
     * after 5 s and then 10 s.
     */
    private var hasPullRetryCount = 0
    private val maxPullRetryCount = 2
    /**
     * Held until the user is seen on the approved seat of the same room, then cleared; a non-voice
     * login drops it.
     */
    private var lastUnmuteAppliedMicNotify: PCS_CupidSpeechRoomUnmuteAppliedMicNotify? = null

    init {
        // Subscribing routes the join and leave room callbacks to this instance.
        EventCenter.subscribe(this)
        // 房主麦位 10000，普通麦位 1..8
        roomEntity.micInfos[10000.toShort()] = MicEntity()
        // Pre-filling the seats gives updateByMicStatus an old entity to compare against, so the
        // first pull can already report joins.
        for (micSeatId in 1..8) {
            roomEntity.micInfos[micSeatId.toShort()] = MicEntity()
        }
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // A failed login leaves seats, caches and registrations untouched.
        if (resCode != 0) {
            return
        }
        // 重置拉麦位信息等待次数
        hasPullRetryCount = 0
        // 清除麦位信息
        for (micEntity in roomEntity.micInfos.values) {
            // Entities are reset in place, so the map keeps its nine keys and listeners holding an
            // entity see the cleared state.
            micEntity.reset()
        }
        // 登录房间后就 pull 麦位信息
        mediaMicInfoCache.clear()
        // Caches are cleared before the pull so createMicEntry does not mark seats as in media
        // from the previous room.
        mediaMicFirstAudioFrameCache.clear()
        mediaMicFirstVideoFrameCache.clear()
        mediaMuteVideoUidCache.clear()
        pullMicInfo()

        // 注册麦位变更 Push
        Log.i(TAG, "registerBizMicInfoPush()")
        pushCallBack = pushCallBack ?: object : PushCallBack<PCS_MicStatusChgPush>() {
            override fun onPush(micStatusChgPush: PCS_MicStatusChgPush) {
                // Pushes for another room, such as ones arriving late after a room switch, are
                // logged and dropped.
                if (micStatusChgPush.roomId != roomEntity.roomId) {
                    Log.i(
                        TAG,
                        "onPush() push serverroomid: ${micStatusChgPush.roomId} curroomId: ${roomEntity.roomId}"
                    )
                    return
                }

                // The push carries only the seats it lists; others keep their current state.
                updateByMicStatus(
                    micStatusChgPush.micInfo,
                    micStatusChgPush.transId
                )
            }
        }
        ProtoSourceHelper.registerPush(pushCallBack)

        // 注册本地媒体回调 Callback
        iavEngineCallback = iavEngineCallback ?: MediaCallback()
        iavEngineCallback?.apply {
            ServiceLocator.getInstance(ToBMediaApi::class.java).registerAvEngineCallback(this)
        }

        // 注册语音房上麦申请同意上麦 Push
        if (roomEntity.roomType == ERoomType.VOICE_ROOM_TYPE) {
            Log.i(TAG, "registerVoiceUnmuteAppliedPush()")
            voiceCallBack = voiceCallBack ?: object : PushCallBack<PCS_CupidSpeechRoomUnmuteAppliedMicNotify>() {
                override fun onPush(pushMessage: PCS_CupidSpeechRoomUnmuteAppliedMicNotify?) {
                    if (pushMessage == null) {
                        return
                    }
                    // Stored first so the approval can still be shown later, when a seat update
                    // places the user on the approved seat.
                    lastUnmuteAppliedMicNotify = pushMessage
                    checkVoiceUnmuteApplied()
                }
            }
            ProtoSourceHelper.registerPush(voiceCallBack)
        } else {
            Log.i(TAG, "unregisterVoiceUnmuteAppliedPush()")
            // Unregistering and clearing the pending notify keeps an approval from an earlier
            // voice room from triggering here.
            voiceCallBack?.apply {
                ProtoSourceHelper.unregisterPush(this)
            }
            lastUnmuteAppliedMicNotify = null
        }
    }

    override fun onLoginMedia(resCode: Int) {
        // do nothing
    }

    override fun onLeaveRoom() {
        // Seats, pushes and the media callback stay as they are until the next login resets them.
        delayPullJop?.cancel()
        delayCorrectMediaMic?.cancel()
        mediaSpeakerUidList?.clear()
    }

    override fun checkIsFirstFrameShow(uid: Long): Boolean {
        // True once a first remote video frame for this uid has arrived since the last login.
        return mediaMicFirstVideoFrameCache.contains(uid)
    }

    override fun getMuteVideoUser(): MutableList<Long> {
        return mediaMuteVideoUidCache
    }

    /**
     * One-off pull for a caller: it neither updates roomEntity.micInfos nor retries. A null
     * response, a reply for another room and a timeout all deliver an empty map, the same result
     * as a room with no seats.
     */
    override fun pullMicInfo(callback: IMicInfoCallback) {
        val getMicReq = PullMicInfoReq().apply {
            roomId = roomEntity.roomId
        }
        Log.d(TAG, "pullMicInfo(callback: IMicInfoCallback) $getMicReq")
        ProtoSourceHelper.getInstance().send<PullMicInfoRes>(
            getMicReq,
            object : RequestCallback<PullMicInfoRes>() {
                override fun onResponse(res: PullMicInfoRes?) {
                    val micEntities = mutableMapOf<Short, MicEntity>()
                    if (res == null) {
                        Log.e(TAG, "pullMicInfo(callback: IMicInfoCallback) res == null")
                        callback.onMicInfoChange(micEntities)
                        return
                    }
                    if (res.roomId != roomEntity.roomId) {
                        Log.e(
                            TAG,
                            "pullMicInfo() res serverroomid: ${res.roomId} curroomId: ${roomEntity.roomId}"
                        )
                        callback.onMicInfoChange(micEntities)
                        return
                    }
                    Log.d(TAG, "pullMicInfo(callback: IMicInfoCallback) res: $res")
                    res.micInfo?.let { micInfo ->
                        for (micSeatIdToMicLinkStatus in micInfo) {
                            val micEntry = createMicEntry(
                                micSeatIdToMicLinkStatus.key,
                                micSeatIdToMicLinkStatus.value,
                                micSeatIdToMicLinkStatus.key.toInt() == 10000,
                                res.transId
                            )
                            // Null statuses yield no entity, so such seats are left out of the
                            // result map.
                            if (micEntry != null) {
                                micEntities[micSeatIdToMicLinkStatus.key] = micEntry
                            }
                        }
                    }
                    callback.onMicInfoChange(micEntities)
                }

                override fun onTimeout() {
                    Log.e(TAG, "pullMicInfo(callback: IMicInfoCallback) onTimeOut")
                    callback.onMicInfoChange(mutableMapOf())
                }
            }
        )
    }

    override fun isSpeaking(mediaUid: Long): Boolean {
        // Returns false before the first speaker callback and after onLeaveRoom clears the list.
        mediaSpeakerUidList?.apply {
            if (contains(mediaUid)) {
                return true
            }
        }
        return false
    }

    /**
     * 根据麦位原始数据更新麦位信息
     *
     * @param micInfo 麦位原始数据
     * @param transId 服务端下发的时间值
     */
    private fun updateByMicStatus(
        micInfo: Map<Short, MicLinkStatus>,
        transId: Long
    ) {
        // Seat reads and writes here run on the Fast_UI dispatcher, not on the push or response
        // thread.
        appScope.launch(AppDispatchers.Fast_UI) {
            val micSeats = roomEntity.micInfos
            var foundChange = false
            for ((micSeatId, micLinkStatus) in micInfo) {
                // Seats whose status is null are skipped and keep their old entity.
                val newMicEntity = createMicEntry(micSeatId, micLinkStatus, micSeatId.toInt() == 10000, transId) ?: continue
                val micEntity = micSeats[micSeatId]
                // A seat id not yet in the map gets an entity but no join or leave event.
                if (micEntity != null) {
                    notifyMicAction(micEntity, newMicEntity)
                }
                // Change detection relies on MicEntity's equals between the stored entity and the
                // freshly built one.
                foundChange = foundChange || micEntity != newMicEntity
                micSeats[micSeatId] = newMicEntity
            }
            // The listeners get the seats, in their order, when one changed (a mute, a lock, a user).
            if (foundChange) {
                // The LinkedHashMap copy keeps later key changes from reaching listeners, but the
                // entities inside are the same objects.
                EventCenter.getPublisher(IMicInfoCallback::class.java).onMicInfoChange(LinkedHashMap(micSeats))
            }
            // Re-checked after every seat update, because the approval push may arrive before the
            // seat shows the user on it.
            checkVoiceUnmuteApplied()
        }
    }

    /**
     * 拉麦位信息失败后延迟重试
     */
    private fun delayPullMicInfo() {
        // 拉麦位信息异常，做个限定次数重试（超过等待后也没数据就不处理了）
        if (hasPullRetryCount >= maxPullRetryCount) {
            Log.i(TAG, "delayPullMicInfo() maxTime : $hasPullRetryCount")
            return
        }

        delayPullJop = appScope.launch {
            delay((hasPullRetryCount + 1) * 5 * 1000L)
            // The count rises only after the wait, so a retry cancelled by onLeaveRoom during its
            // delay does not use up an attempt.
            hasPullRetryCount++
            pullMicInfo()
        }
    }

    /**
     * 当前自身用户是否需要上麦
     */
    private fun isMeShouldOnMic(): Boolean {
        // 当前房间角色是否为上麦身份
        return if (roomSession.isInRoom() && roomEntity != null) {
            // True only in a room where the user is the owner or sits on a seat.
            if (!(roomEntity.isMyRoom() || roomEntity.isInMicSeat(roomEntity.myUid))) {
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * 主动拉取麦位信息，失败后延迟重试
     */
    private fun pullMicInfo() {
        val getMicReq = PullMicInfoReq().apply {
            roomId = roomEntity.roomId
        }
        Log.d(TAG, "pullMicInfo() $getMicReq")
        appScope.launch(AppDispatchers.Fast_UI) {
            // Suspends until a reply arrives; a null result counts as a failure and schedules a
            // delayed retry.
            val res = ProtoSourceHelper.getInstance().ensureSendCoroutine<PullMicInfoRes>(getMicReq)
            roomStat?.apply {
                // The seat timestamp is recorded whether or not the response is usable.
                this.micSeatTs = roomStat?.currentTimeTs ?: 0
            }

            if (res == null) {
                Log.e(TAG, "get mic info response null")
                delayPullMicInfo()
                return@launch
            }
            if (res.roomId != roomEntity.roomId) {
                Log.e(
                    TAG,
                    "pullMicInfo() res serverroomid: ${res.roomId} curroomId: ${roomEntity.roomId}"
                )
                // A reply for another room is dropped without a retry.
                return@launch
            }
            // 只记录有用户的麦位数量
            roomStat?.apply {
                // Counts only seats with a non-zero uid, stored as a byte.
                this.enterMicNum = res.micInfo.filter { it.value.uid != 0L }.size.toByte()
            }
            Log.i(TAG, "pullMinInfo() res: $res")
            // The stats reporter and the match game get the raw map before the seats are rebuilt;
            // the match game receives seat id to uid only.
            ServiceLocator.getInstance(RoomStatReporter::class.java).updateMicInfo(res.micInfo)
            ServiceLocator.getInstance(IRoomMatchGame::class.java)
                .onFitstFetchMicInfo(res.micInfo.entries.associate { it.key to it.value.uid })
            updateByMicStatus(res.micInfo, res.transId)
        }
    }

    /**
     * 媒体 SDK 中有用户加入
     */
    private fun updateByMediaSdk(joinMediaUid: Long) {
        appScope.launch(AppDispatchers.Fast_UI) {
            // Only the first seat with that media uid is marked, and nothing is marked if none
            // matches.
            roomEntity.micInfos.values.firstOrNull { it.mediaUid == joinMediaUid }?.isInMedia = true
        }
    }

    /**
     * 按媒体 SDK 的麦位缓存矫正麦位的媒体状态
     */
    private fun delayCorrectMediaMic() {
        // Cancelling the previous job means only the latest correction runs.
        delayCorrectMediaMic?.cancel()
        delayCorrectMediaMic = appScope.launch {
            for ((micSeatId, micEntity) in roomEntity.micInfos) {
                // The owner seat is skipped because createMicEntry always sets isInMedia for it.
                if (micSeatId.toInt() != 10000) {
                    micEntity.isInMedia = mediaMicInfoCache[micEntity.mediaUid] != null
                }
            }
        }
    }

    /**
     * 语音房中自己在被同意开麦的麦位上时，通知展示开麦
     */
    private fun checkVoiceUnmuteApplied() {
        if (roomEntity.roomType != ERoomType.VOICE_ROOM_TYPE) {
            return
        }
        if (lastUnmuteAppliedMicNotify == null) {
            return
        }
        // An approval for another room is kept, not dropped, so it can still match after
        // roomEntity changes.
        if (roomEntity.roomId == lastUnmuteAppliedMicNotify?.roomId) {
            val isOnAppliedMic = roomEntity.micInfos.values.any {
                // A match needs both the approved seat index and the current user's uid from
                // ProtoConfig on that seat.
                it.micIndex == lastUnmuteAppliedMicNotify?.micIndex && it.uid == ProtoConfig.getUid()
            }
            if (isOnAppliedMic) {
                EventCenter.getPublisher(IShowVoiceUnmuteCallback::class.java)
                    .onShowVoiceUnmute(lastUnmuteAppliedMicNotify?.applyId ?: 0L)
                // Cleared after publishing so the same approval is shown only once.
                lastUnmuteAppliedMicNotify = null
            }
        }
    }

    /**
     * 通知用户上麦、下麦
     */
    private fun notifyMicAction(micEntity: MicEntity, newMicEntity: MicEntity) {
        // Events follow isOnMic changes only: if one user replaces another while both are on mic,
        // neither event fires.
        if (!micEntity.isOnMic() && newMicEntity.isOnMic()) {
            Log.i(TAG, "user join mic, uid: ${newMicEntity.uid}")
            EventCenter.getPublisher(MicInfoListener::class.java).onUserJoinMic(newMicEntity)
        }
        if (micEntity.isOnMic() && !newMicEntity.isOnMic()) {
            Log.i(TAG, "user leave mic, uid: ${micEntity.uid}")
            EventCenter.getPublisher(MicInfoListener::class.java).onUserLeaveMic(micEntity)
        }
    }

    /**
     * 将协议中的麦位状态转换为 [MicEntity]
     */
    private fun createMicEntry(
        micSeatId: Short,
        micLinkStatus: MicLinkStatus?,
        isRoomOwner: Boolean,
        transId: Long
    ): MicEntity? {
        // A null status yields null, and callers skip that seat.
        if (micLinkStatus == null) {
            return null
        }
        return MicEntity().apply {
            this.uid = micLinkStatus.uid
            this.mediaUid = if (isRoomOwner) {
                roomEntity.ownerMediaUid
            } else {
                micLinkStatus.getMediaUid()
            }
            // Example: status 2 maps to ON_SEAT_BUT_NO_MIC; any value outside 1..4 maps to UNKNOW.
            this.micState = when (micLinkStatus.status.toInt()) {
                1 -> EMicState.ON_SEAT_AND_MIC
                2 -> EMicState.ON_SEAT_BUT_NO_MIC
                3 -> EMicState.MIC_LOCK
                4 -> EMicState.MIC_EMPTY
                else -> EMicState.UNKNOW
            }
            this.extraInfo = micLinkStatus.strOther
            this.micIndex = micSeatId
            this.sessionId = micLinkStatus.sessId
            // intOther is read by key; flags below come from keys 3, 5, 9 and 10, and also 1 and 2
            // for the time on mic.
            val roomMicState = micLinkStatus.intOther
            // 房主或媒体中已有该用户
            this.isInMedia = isRoomOwner ||
                    mediaMicInfoCache.get(mediaUid) != null
            this.isMicAvailable = MicEntity.isMicOpen(roomMicState) || roomMicState[3] == 12
            // A missing key 9 compares as null, so opening the mic stays allowed; a missing key 10
            // leaves the mic not forbidden.
            this.allowOpenMic = (roomMicState[9] != 1)
            this.isMicForbidden = (roomMicState[10] == 1)
            this.micOpen = MicEntity.isMicOpen(roomMicState)
            // A missing key 5 gives a source of 0.
            this.micSource = roomMicState[5] ?: 0
            this.onMicElapsedTime =
                if (micLinkStatus.uid == 0L) {
                    0L
                }
                else micLinkStatus.intOther[1].run {
                    if (this != null && micLinkStatus.intOther[2] == 2 && transId != 0L) {
                        // 按服务端时间差换算为本地 elapsedRealtime
                        SystemClock.elapsedRealtime() - (transId - UnsignedLongUtil.intToUnsignedLong(this)) * 1000L
                    } else {
                        0L
                    }
                }
        }
    }

    /**
     * 媒体 SDK 回调
     */
    inner class MediaCallback : IAVEngineCallback() {

        override fun onSpeakerChange(uids: LongArray?) {
            // The whole list is replaced on each callback.
            mediaSpeakerUidList = uids?.toMutableList() ?: mutableListOf()
        }

        override fun onFirstRemoteVideoFrame(uid: Long, width: Int, height: Int, elapsed: Int) {
            // Feeds checkIsFirstFrameShow.
            mediaMicFirstVideoFrameCache.add(uid)
        }

        override fun onFirstRemoteAudioFrame(uid: Long, elapsed: Int) {
            // Recorded here, but only the video list is read by the public checks.
            mediaMicFirstAudioFrameCache.add(uid)
        }
    }
}
