/*
 * Joins a room as an audience member, building on BaseJoinRoomProcess. Both doBizLogin and
 * doReconnect send a join-living request and pass the response to processJoinLivingResult. That
 * method sets roomSession.joinRoomErrorCode on every outcome and, once the response code is 0,
 * copies the room, channel, token and owner data into the shared roomEntity. doMediaLoginInner
 * then reads the media token and channel id stored there to join the media channel. It suspends
 * until MediaJoinCallback resumes it with the result.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.roominfo.RoomInfoService
import sg.bigo.cupid.serviceroom.roomoperate.proto.PCSJoinLivingRes
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roomoperate.EAudienceJoinType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomparams.getIsVideoEnable
import sg.bigo.cupid.serviceroomapi.roomparams.getRoomState
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidJoinChannelCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class JoinRoomProcess : BaseJoinRoomProcess() {
    /**
     * Picks the secret-invite join type when roomSession holds a join token and the default type
     * when it does not; the token, possibly null, is sent either way.
     */
    override suspend fun doBizLogin(roomId: Long): Boolean {
        AppMethodBeat.i(43118)
        val joinRoomToken = roomSession.joinRoomToken
        val audienceJoinType = if (joinRoomToken == null) {
            EAudienceJoinType.DEFAULT
        } else {
            EAudienceJoinType.CUPID_SECRET_INVITE_JOIN
        }
        val res = sendJoinLiving(roomId, joinRoomToken, audienceJoinType)
        val ret = processJoinLivingResult(res)
        // The business timestamp is written whatever the join result was, falling back to 0 when
        // no current time is available.
        roomStat?.let { data ->
            data.businessSuccessTs = roomStat?.currentTimeTs ?: 0
        }
        AppMethodBeat.o(43118)
        return ret
    }

    /**
     * Returns true only when a response arrived, its resCode is 0, the owner is in the foreground
     * or background, and roomEntity passes isJoinDataValid.
     */
    private fun processJoinLivingResult(res: PCSJoinLivingRes?): Boolean {
        AppMethodBeat.i(43119)
        // Only a first join records the response code; a reconnect, or a missing roomStat, skips
        // it.
        if (roomStat?.isReconnecting() == false) {
            roomStat?.let { data ->
                // 10000 is reported when no response was received
                data.responseCode = res?.resCode ?: 10000
            }
        }
        // Kept before roomEntity is overwritten so a changed room id can be detected below.
        val originRoomId = roomEntity.roomId
        if (res == null) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessTimeOut
            AppMethodBeat.o(43119)
            return false
        }
        if (res.resCode != 0) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.fromPcsCode(res.resCode)
            AppMethodBeat.o(43119)
            return false
        }
        // These fields are stored before the owner-state check, so a join rejected there still
        // leaves the new values in roomEntity.
        roomEntity.roomId = res.roomId
        roomEntity.channelId = res.channelId
        roomEntity.mediaToken = res.mediaToken
        roomEntity.ownerMediaUid = res.ownerMediaUserId
        roomEntity.ownerUid = res.ownerId
        roomEntity.ownerOnlineStete = res.roomAttr.getRoomState()
        roomEntity.isVideoEnable = res.roomAttr.getIsVideoEnable()
        // Any owner state other than background or foreground is treated as the live session
        // having stopped.
        if (roomEntity.ownerOnlineStete != ERoomStateType.ONBACKGROUND
            && roomEntity.ownerOnlineStete != ERoomStateType.ONFOREGROUND
        ) {
            Log.i(TAG, "living is stop")
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorOwnerIsLeaving
            AppMethodBeat.o(43119)
            return false
        }
        // Room info and transId are updated only once the owner-state check has passed.
        ServiceLocator.getInstance(RoomInfoService::class.java)
            .updateRoomInfo(res.sessionId, res.transId, res.roomAttr, emptyMap())
        roomSession.transId = res.transId

        // A changed id is reported only when the data is also invalid: asking for room 5 and
        // getting room 7 with invalid data gives RoomMismatch, while room 5 with invalid data
        // gives BusinessResponse.
        if (!roomEntity.isJoinDataValid()) {
            if (roomEntity.roomId != originRoomId) {
                roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorRoomMismatch
            } else {
                roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorBusinessResponse
            }
            AppMethodBeat.o(43119)
            return false
        }
        roomSession.joinRoomErrorCode = EJoinRoomErrorCode.PL_LIVING_SUCCESS
        AppMethodBeat.o(43119)
        return true
    }

    /**
     * Turns the callback-based channel join into a suspending call. Exactly one callback method
     * may run, and only once, because resuming the continuation a second time throws.
     */
    override suspend fun doMediaLoginInner(): Boolean {
        AppMethodBeat.i(43120)
        val ret =
            suspendCoroutine<Boolean> { continuation ->
                ServiceLocator.getInstance(ToBMediaApi::class.java).audienceJoinChannel(
                    roomEntity.mediaToken,
                    roomEntity.channelId,
                    roomEntity.mediaUid,
                    MediaJoinCallback(continuation)
                )
            }
        AppMethodBeat.o(43120)
        return ret
    }

    /**
     * Returns false without sending anything unless a join is in progress or the user is already
     * in the room. Otherwise it rejoins roomEntity.roomId with no token and the link-broken rejoin
     * type.
     */
    override suspend fun doReconnect(): Boolean {
        AppMethodBeat.i(43121)
        Log.i(TAG, "doReconnect, isJoinRoom: ${roomSession.isJoiningRoom()}, isInRoom: ${roomSession.isInRoom()}")
        if (!roomSession.isJoiningRoom() && !roomSession.isInRoom()) {
            AppMethodBeat.o(43121)
            return false
        }
        val res: PCSJoinLivingRes? = sendJoinLiving(roomEntity.roomId, null, EAudienceJoinType.LINKD_BROKEN_RE_JOIN)
        val ret = processJoinLivingResult(res)
        AppMethodBeat.o(43121)
        return ret
    }


    /**
     * Each callback records its outcome on roomSession and then resumes the waiting join.
     * onSuccess clears mediaErrorCode to 0, onFailed stores the code in both mediaErrorCode and
     * roomStat, and onTokenVerifyError leaves mediaErrorCode unchanged.
     */
    class MediaJoinCallback(private val continuation: Continuation<Boolean>) : CupidJoinChannelCallback {
        override fun onSuccess() {
            AppMethodBeat.i(43114)
            Log.i(TAG, "joinAudienceMedia success")
            roomSession.mediaErrorCode = 0
            continuation.resume(true)
            AppMethodBeat.o(43114)
        }

        override fun onFailed(code: Int) {
            AppMethodBeat.i(43115)
            Log.i(TAG, "joinAudienceMedia fail: $code")
            roomSession.mediaErrorCode = code
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia
            roomStat?.responseCode = code
            continuation.resume(false)
            AppMethodBeat.o(43115)
        }

        override fun onTokenVerifyError(token: String?) {
            AppMethodBeat.i(43116)
            Log.i(TAG, "onTokenVerifyError: $token")
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia
            continuation.resume(false)
            AppMethodBeat.o(43116)
        }
    }
}
