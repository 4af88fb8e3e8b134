/*
 * Keeps the current room's mic contribution ranking up to date from two sources. One is server
 * pushes that arrive on the UI thread. The other is a coroutine request sent after media login
 * succeeds, or when the room becomes a normal room. Both paths use the same gate: the roomId and
 * sessionId must match the current room and session, and the timestamp must not be older than the
 * last one accepted. Accepted data is published to ContributionCallback subscribers, then cached,
 * then its timestamp is recorded. A separate suspend query fetches one page of ranking for a uid
 * and leaves the cache alone.
 */
package sg.bigo.cupid.serviceroom.contributionrank

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.contributionrank.proto.PSC_RoomUserMicContriChangeNotification
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.contributionrank.ContributionCallback
import sg.bigo.cupid.serviceroomapi.contributionrank.IContributionRankService
import sg.bigo.cupid.serviceroomapi.contributionrank.MicUserRankInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class MicContriRankApiImpl : PushUICallBack<PSC_RoomUserMicContriChangeNotification>(),
    IContributionRankService, RoomSecretChange, IJoinRoomCallback,
    ILeaveRoomCallback {

    companion object {
        private const val TAG = "MicContriRankApiImpl"
    }

    /**
     * Timestamp of the last accepted push or response, shared by both update paths. For example,
     * if the last one was 100, a new timestamp of 100 is accepted and 99 is dropped. onLeaveRoom
     * does not reset it.
     */
    private var mLastReceiveTimeStamp: Long = 0
    /**
     * Null until an update is accepted, and null again after onLeaveRoom.
     */
    private var mLastMicContriCache: Map<Long, RoomUserRankInfo>? = null

    /**
     * Registering here means the instance receives pushes and room events from the moment it is
     * constructed.
     */
    init {
        ServiceLocator.getInstance(IRoomNotifyService::class.java).registerPush(this)
        EventCenter.subscribe(this)
    }

    override fun onPushOnUIThread(response: PSC_RoomUserMicContriChangeNotification?) {
        if (response == null) {
            return
        }
        if (roomEntity.roomId != response.roomId) {
            Log.i(TAG, "do not handle this push -> roomId mismatch")
            return
        }
        if (roomSession.sessionId != response.sessionId) {
            Log.i(TAG, "do not handle this push -> sessionId mismatch")
            return
        }
        // The comparison is strict, so a repeated timestamp still replaces the data.
        if (response.timestamp < mLastReceiveTimeStamp) {
            Log.i(
                TAG,
                "do not handle this push -> invalid time stamp " +
                        "${response.timestamp} < mLastTimeStamp = $mLastReceiveTimeStamp"
            )
            return
        }

        // Subscribers are notified before the cache and timestamp fields are updated.
        EventCenter.getPublisher(ContributionCallback::class.java)
            .onContributionChanged(response.data)
        mLastMicContriCache = response.data
        mLastReceiveTimeStamp = response.timestamp
    }

    override fun onRoomSecretChange(roomSecretType: ESecretType) {
        Log.i(TAG, "onRoomSecretChange -> ${roomSecretType.secretType}" )
        // Only NORMAL_ROOM triggers a refetch. Other secret types keep the current cache.
        if (roomSecretType == ESecretType.NORMAL_ROOM) {
            getRoomUserMicContriRankInfo()
        }
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
    }

    override fun onLoginMedia(resCode: Int) {
        /**
         * 媒体登录成功，请求麦位贡献榜
         */
        if (resCode == 0) {
            getRoomUserMicContriRankInfo()
        }
    }

    override fun onLeaveRoom() {
        mLastMicContriCache = null
    }

    private fun getRoomUserMicContriRankInfo() {
        // The response is applied asynchronously. If a push with a newer timestamp is accepted
        // while this request is in flight, the later response fails the timestamp check and is
        // dropped.
        appScope.launch {
            val res = sendRoomUserMicContriRankInfoReq()
            // A null response or a non-zero resCode is ignored without logging.
            if (res != null && res.resCode == 0) {
                if (roomEntity.roomId != res.roomId) {
                    Log.i(TAG, "do not handle this res -> roomId mismatch")
                } else if (roomSession.sessionId != res.sessionId) {
                    Log.i(TAG, "do not handle this res -> sessionId mismatch")
                } else if (res.timestamp < mLastReceiveTimeStamp) {
                    Log.i(
                        TAG,
                        "do not handle this res -> invalid time stamp " +
                                "${res.timestamp} < mLastTimeStamp = $mLastReceiveTimeStamp"
                    )
                } else {
                    EventCenter.getPublisher(ContributionCallback::class.java)
                        .onContributionChanged(res.data)
                    mLastMicContriCache = res.data
                    mLastReceiveTimeStamp = res.timestamp
                }
            }
        }
    }

    /**
     * Returns null on request failure, a non-zero resCode, or a room or session mismatch. There is
     * no timestamp check, and neither the cache nor mLastReceiveTimeStamp changes.
     */
    override suspend fun getRoomUserContriRankInfo(
        uid: Long,
        limit: Int,
        offset: Int
    ): MicUserRankInfo? {
        val res = sendRoomUserContriRankInfoReq(uid, limit, offset)
        if (res != null && res.resCode == 0) {
            if (roomEntity.roomId != res.roomId) {
                Log.i(TAG, "do not handle this res -> roomId mismatch")
                return null
            }
            if (roomSession.sessionId != res.sessionId) {
                Log.i(TAG, "do not handle this res -> sessionId mismatch")
                return null
            }
            return MicUserRankInfo(res.list, res.total)
        }
        return null
    }

    /**
     * Returns the last accepted map, or null when none is held.
     */
    override fun getMicUserContriDataCache(): Map<Long, RoomUserRankInfo>? {
        return mLastMicContriCache
    }
}
