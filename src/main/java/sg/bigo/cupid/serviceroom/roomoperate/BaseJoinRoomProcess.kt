/*
 * Runs the shared join-room steps: creating and joining the RTM channel, timing the media login
 * around a subclass hook, and getting a media uid from cache or by an async request. Each step
 * stamps a timestamp into roomStat when it exists. A failed uid request is recorded on roomSession
 * as a join error code. Subclasses supply doMediaLoginInner; mic uids default to an empty set and
 * changeRoomSecret defaults to success.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.tobrtm.listener.CupidRtmChannel
import sg.bigo.cupid.serviceroom.tobrtm.api.ToBRtmApi
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidUserInfo
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidUserInfoCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

abstract class BaseJoinRoomProcess : IJoinRoomProcess {
    private val toBRtmApi: ToBRtmApi = ServiceLocator.getInstance(ToBRtmApi::class.java)
    private val toBMediaApi: ToBMediaApi = ServiceLocator.getInstance(ToBMediaApi::class.java)
    // 当前房间网络前后台链接通道
    private var curRoomRtmChannel: CupidRtmChannel? = null

    override fun doCreateRTMChannel() {
        // Stops early once the session has left the room, so no channel is created or listened to
        // for a stale room.
        if (!roomSession.isInRoom()) {
            Log.e(TAG, "doCreateRTMChannel return, not in room")
            return
        }
        // If roomStat is null the assignment is skipped; otherwise a null currentTimeTs is stored
        // as 0.
        roomStat?.joinRtmStartTs = roomStat?.currentTimeTs ?: 0

        curRoomRtmChannel = toBRtmApi.createChannel(roomEntity.channelId)
        curRoomRtmChannel?.join(roomEntity.roomId, roomEntity.channelId)

        /** 监听rtm服务的状态操作 */
        if(curRoomRtmChannel != null)
            // Listening only starts when a channel object exists, keyed by the same channelId that
            // was joined.
            ServiceLocator.getInstance(IRoomNotifyService::class.java).listenChannel(roomEntity.channelId)
    }

    override fun leaveChannel(roomId: Long, channelId: String) {
        // Does nothing if doCreateRTMChannel returned early, since no channel was stored.
        curRoomRtmChannel?.leave(roomId, channelId)
    }

    override suspend fun doMediaLogin(): Boolean {
        // The start and end stamps bracket the subclass login, so its duration can be read from
        // roomStat.
        roomStat?.joinMediaChannelStartTs = roomStat?.currentTimeTs ?: 0

        val ret = doMediaLoginInner()

        roomStat?.joinMediaChannelEndTs = roomStat?.currentTimeTs ?: 0
        return ret
    }

    override fun preConnectMediaLbs() {
        val toBMediaApi = ServiceLocator.getInstance(ToBMediaApi::class.java)
        toBMediaApi.preConnectLbs()
    }

    override suspend fun getMicMediaUids(): Set<Long> {
        roomStat?.getMicInfoTs = roomStat?.currentTimeTs ?: 0
        return emptySet()
    }

    /**
     * Always reports success and ignores the given uids.
     */
    override suspend fun changeRoomSecret(appendWriteList: Set<Long>):Boolean = true

    override suspend fun doRequestMediaUid(): Boolean {
        val uid = requestMediaUid()
        // Null covers both a failed request and a callback result with no mediaUid.
        if (uid == null) {
            Log.e(TAG, "request media uid error")
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia
            return false
        }

        roomEntity.mediaUid = uid
        roomStat?.getMediaUidTs = roomStat?.currentTimeTs ?: 0
        return true
    }

    abstract suspend fun doMediaLoginInner(): Boolean

    private suspend fun requestMediaUid(): Long? {
        val uid = ProtoConfig.getUid()

        // A cached uid returns at once and skips the request to the media service.
        toBMediaApi.getCacheMediaUid(uid)?.let { return it }

        // The coroutine suspends until one of the callbacks resumes it; a second resume would
        // throw IllegalStateException.
        return suspendCoroutine<CupidUserInfo?> { continuation ->
            // 向音视频服务申请媒体 uid
            toBMediaApi.requestMediaUid(uid, object : CupidUserInfoCallback {
                override fun onGetUserInfo(userInfo: CupidUserInfo) {
                    continuation.resume(userInfo)
                }

                override fun onFailed(errorCode: Int) {
                    // The failure code is kept on roomStat before resuming with null.
                    roomStat?.responseCode=errorCode
                    continuation.resume(null)
                }
            })
        }?.mediaUid
    }

    companion object {
        val TAG = buildLogTag("BaseJoinRoomProcess")
    }
}
