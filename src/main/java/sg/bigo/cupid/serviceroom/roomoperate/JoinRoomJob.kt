/*
 * Drives one room session from joining to leaving. doJoin runs the staged login through
 * IJoinRoomProcess, moving roomSession through Start, MediaUidReady, LoginedRoom,
 * JoinChannelSuccess and InRoom, and it checks each move with checkNextState before taking it.
 * After the join attempt, doJoin suspends on a rendezvous channel until doLeave hands it a
 * LeaveParams, and then it tears the room down. Teardown in leaveCurRoom is also reached directly
 * from join failures and from media engine errors. It stops the owner ping, fills the leave
 * statistics, leaves both channels, resets the session and unregisters the listeners that init
 * registered.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.ralbevan.mobile.mediasdk.YYMedia
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.listener.LinkdConnListener
import sg.bigo.common.NetworkUtils
import sg.bigo.cupid.common.context.Background
import sg.bigo.cupid.common.context.IBackgroundCallback
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroom.roomTecStatImpl
import sg.bigo.cupid.serviceroom.roominfo.ERoomState
import sg.bigo.cupid.serviceroom.roomstat.isJoinRoomError
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinReason
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback as JoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback as LeaveRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.IMediaConnectFailCallback as MediaConnectFailCallback
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat
import sg.bigo.cupid.statis.StatisReporter
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.IAVEngineCallback
import kotlin.math.ceil

class JoinRoomJob(private val iJoinRoomProcess: IJoinRoomProcess) : IJoinRoomJob,
    IBackgroundCallback, LinkdConnListener {

    /**
     * Engine callback registered in init and removed in release; only the two codes checked below
     * lead to processMediaConnectFail, each with its own leave reason, while every other state or
     * error is only logged.
     */
    private val mIAVEngineCallback = object : IAVEngineCallback() {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            Log.i(TAG, "media, onConnectionStateChanged, state: $state, reason: $reason")
            if (state == 4) {
                processMediaConnectFail(ELeaveRoomReason.CPDRoomLogoutReasonMediaError)
            }
        }

        override fun onError(errorCode: Int) {
            Log.i(TAG, "onError: $errorCode")
            if (errorCode == -15) {
                processMediaConnectFail(ELeaveRoomReason.CPDRoomLogoutReasonMediaRegetError)
            }
        }

    }
    /**
     * Unbuffered channel linking doLeave to doJoin: doJoin waits on receive after the join
     * attempt, so a leave request is handed straight to it and teardown runs in the joining
     * coroutine.
     */
    private val mSessionChannel: Channel<LeaveParams>

    /**
     * Owner ping loop, started only after a successful join into the user's own room and cancelled
     * by stopPing at the start of every leaveCurRoom call.
     */
    private var pingJob: Job? = null

    companion object {
        private val TAG = buildLogTag("JoinRoomJob")
    }

    /**
     * Subscribers are notified first, then the leave is scheduled on Fast_UI rather than run
     * inside the engine callback; it does nothing if the session is by then neither joining nor in
     * the room.
     */
    private fun processMediaConnectFail(leaveRoomReason: ELeaveRoomReason){
        EventCenter.getPublisher(MediaConnectFailCallback::class.java).onMediaConnectFail()
        appScope.launch(AppDispatchers.Fast_UI) {
            leaveCurRoom(leaveRoomReason)
        }
    }

    /**
     * Fills the pending room stat, if one exists, with a snapshot taken at leave time;
     * leaveCurRoom calls it before roomSession.reset, while the session id is still the one being
     * left.
     */
    private fun buildLeaveRoomStat(reason: ELeaveRoomReason) {
        roomStat?.let {
            it.logoutReason = reason.reason.toShort()
            it.leaveSessionId = roomSession.sessionId
            it.leaveRoomType = roomEntity.roomType.roomType.toByte()
            it.leaveSecretType = roomEntity.secretType.secretType.toByte()
            it.leaveOwnerStatus = roomEntity.ownerOnlineStete.state.toByte()
            // leaveMicNum counts only the mic slots whose isOnMic is true.
            it.leaveMicNum = roomEntity.micInfos.values.filter { it.isOnMic() }.size.toByte()

            // The elapsed time is divided by 100 and rounded up: a gap of 1250 between startTs and
            // currentReportTimestamp gives ceil(12.5) = 13, and a gap of exactly 1200 gives 12.
            it.totalTs = (ceil((it.currentReportTimestamp - it.startTs).toDouble() / (1000 / 10))).toInt()
            //获取当前linkd状态
            it.linkdState = LinkdHelper.getConnState().toByte()
            it.networkState = if (NetworkUtils.isNetworkConnected()) 1 else 0
            it.isBackgroundFinally = if (Background.isAppOnBackground) 1 else 0
            it.tobSdkVersionCode = YYMedia.a()
        }
    }

    /**
     * Registration happens on construction, so each job has to reach release, either directly or
     * through leaveCurRoom, to stop receiving background, linkd and media engine events.
     */
    init {
        Background.registerCallback(this)
        LinkdHelper.addListener(this)
        ServiceLocator.getInstance(ToBMediaApi::class.java).registerAvEngineCallback(mIAVEngineCallback)
        mSessionChannel = Channel(Channel.RENDEZVOUS)
    }


    /**
     * Undoes each registration made in init; leaveCurRoom calls it as one of its last steps, and
     * after that this job no longer hears engine, background or linkd events.
     */
    override fun release() {
        Log.i(TAG, "job release")
        Background.removeCallback(this)
        LinkdHelper.removeListener(this)
        ServiceLocator.getInstance(ToBMediaApi::class.java).unregisterAvEngineCallback(mIAVEngineCallback)
    }

    /**
     * Reports the start, runs the join and records the outcome against seq, then stays suspended
     * until a leave arrives, so this coroutine lives as long as the room session. A join error
     * marks the request as timed out; any other result is recorded as received with its error
     * code.
     */
    override suspend fun doJoin() {
        SecretRoomReport.START_JOIN_ROOM.Event(
            mRoomId = roomEntity.roomId,
            mRoomType =roomEntity.roomType.roomType,
            mSecretType = roomEntity.secretType.secretType
        ).report()
        val seq = ProtoSourceHelper.getNextSeqId()
        StatisReporter.instance.markRequestSend(518932,seq )
        val result = doLoginRoomProcess(iJoinRoomProcess)
        Log.i(TAG,"join room res code: $result")
        if(result.isJoinRoomError()){
            StatisReporter.instance.markRequestTimeout(seq)
        }else{
            StatisReporter.instance.markRequestReceive(seq, result.errorCode.toShort())
        }
        // Suspends until doLeave sends; the channel is closed once the leave is done, so only the
        // first leave request is consumed by this job.
        val params = mSessionChannel.receive()
        leaveCurRoom(params.reason)
        mSessionChannel.close()
    }

    override suspend fun doLeave(reason: ELeaveRoomReason) {
        Log.i(TAG, "doLeave : $reason")
        // Sends the session id, room id and reason, but doJoin uses only the reason.
        mSessionChannel.safeSend(LeaveParams(roomSession.sessionId, roomEntity.roomId, reason))
    }

    /**
     * join room process
     */

    private suspend fun doLoginRoomProcess(process: IJoinRoomProcess): EJoinRoomErrorCode {
        // A room id of 0 is rejected as an invalid argument before any state change. Each later
        // stage first asks checkNextState whether the next state is allowed, and a refusal is
        // reported as HadBeenIn.
        if (roomEntity.roomId == 0L) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorArgumentInvalid
            return roomSession.joinRoomErrorCode
        }
        val roomId = roomEntity.roomId
        roomSession.changeRoomState(ERoomState.Start)
        if (!roomSession.checkNextState(ERoomState.MediaUidReady)) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
            return roomSession.joinRoomErrorCode
        }
        //get media reg uid
        val mediaRes: Boolean = process.doRequestMediaUid()
        // The code returned and published is whatever joinRoomErrorCode holds after
        // doRequestMediaUid; the session is moved to End, and leaveCurRoom is not called.
        if (!mediaRes) {
            EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginRoom(roomSession.joinRoomErrorCode.errorCode, roomEntity.roomId)
            roomSession.changeRoomState(ERoomState.End)
            return roomSession.joinRoomErrorCode
        }

        roomSession.changeRoomState(ERoomState.MediaUidReady)
        //error check
        if (!roomSession.checkNextState(ERoomState.LoginedRoom)) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
            return roomSession.joinRoomErrorCode
        }

        // 预链接 media
        process.preConnectMediaLbs()

        //login room
        val roomRes: Boolean = process.doBizLogin(roomId)
        if (!roomRes) {
            roomSession.changeRoomState(ERoomState.End)
            EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginRoom(roomSession.joinRoomErrorCode.errorCode, roomId)
            return roomSession.joinRoomErrorCode
        }
        roomSession.changeRoomState(ERoomState.LoginedRoom)
        // Login success is published with the session's current error code before the media stage
        // begins.
        EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginRoom(roomSession.joinRoomErrorCode.errorCode, roomId)
        //error check
        if (!roomSession.checkNextState(ERoomState.JoinChannelSuccess)) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
            leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonUnknownJoinRoomError)
            return EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
        }
        //join media channel
        val mediaChannelRes = process.doMediaLogin()
        if (!mediaChannelRes) {
            EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginMedia(roomSession.joinRoomErrorCode.errorCode)
            // read the error before leaving, leaving resets the session
            val joinError = roomSession.joinRoomErrorCode
            leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonJoinMediaChannelFailed)
            return joinError
        }

        roomSession.changeRoomState(ERoomState.JoinChannelSuccess)
        //error check
        if (!roomSession.checkNextState(ERoomState.InRoom)) {
            roomSession.joinRoomErrorCode = EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
            leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonUnknownJoinRoomError)
            return EJoinRoomErrorCode.CPDJoinRoomLocalErrorHadBeenIn
        }

        // set secret type
        val micUids = process.getMicMediaUids()
        val res = process.changeRoomSecret(micUids)

        roomStat?.let {
            // setTypeTs falls back to 0 if the stat becomes null between the two reads.
            it.setTypeTs = roomStat?.currentTimeTs ?: 0
        }

        return if (res) {
            roomSession.changeRoomState(ERoomState.InRoom)
            EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginMedia(roomSession.mediaErrorCode)
            process.doCreateRTMChannel()
            // the room owner pings every 8 seconds
            if(roomEntity.isMyRoom()){
                // The loop waits before each ping, so the first ping goes out 8 seconds after
                // entering the room; it ends when stopPing cancels the job during a delay.
                pingJob = appScope.launch (AppDispatchers.Fast_UI){
                    for (i in 0 until Int.MAX_VALUE){
                        delay(8000)
                        sendOwnerPing()
                    }
                }
            }
            roomSession.joinRoomErrorCode
        } else {
            // Captured before leaving for the same reason as in the media-channel failure above.
            val joinError = roomSession.joinRoomErrorCode
            EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginMedia(roomSession.mediaErrorCode)
            leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonSetSecretTypeFailed)
            joinError
        }
    }

    private fun stopPing(){
        pingJob?.cancel()
    }

    /**
     * leave room
     */
    private fun leaveCurRoom(reason: ELeaveRoomReason) {
        Log.i(TAG, "leaveCurRoom, reason: $reason")
        // The ping is stopped before the state check, so it is cancelled even when the rest of the
        // leave is skipped.
        stopPing()
        // Leave work runs only while the session is joining or in the room; otherwise the call
        // only stops the ping and logs.
        if (!(roomSession.isJoiningRoom() || roomSession.isInRoom())) {
            Log.i(TAG, "already leave room")
            return
        }

        /**
         * 发送退出直播间统计
         */
        buildLeaveRoomStat(reason)
        sendLeavingRoom(roomEntity.roomId)

        /**
         * service room necessary clear api
         */
        ServiceLocator.getInstance(IRoomNotifyService::class.java).clear()
        ServiceLocator.getInstance(ToBMediaApi::class.java).leaveChannel()
        //leave Media channel
        iJoinRoomProcess.leaveChannel(roomEntity.roomId, roomEntity.channelId)

        // Reset comes after both channels are left and before the leave is published, so
        // subscribers to onLeaveRoom see the cleared session.
        roomSession.reset()


        EventCenter.getPublisher(LeaveRoomCallback::class.java).onLeaveRoom()
        release()
        roomTecStatImpl.onCurrentStatLogout()

    }

    /**
     * Both foreground and background changes record the owner online state. Only while in the
     * user's own room do they also send an immediate ping, on top of the 8-second loop.
     */
    override fun onForeground() {
        Log.i(TAG, "onBack2foreground")

        roomEntity.ownerOnlineStete = ERoomStateType.ONFOREGROUND
        //ping
        if(roomSession.isInRoom() && roomEntity.isMyRoom()){
            sendOwnerPing()
        }
    }

    override fun onBackground() {
        Log.i(TAG, "onFore2background")
        // isBackgroundOnce stays 1 once set; nothing in this class clears it.
        roomStat?.isBackgroundOnce = 1
        roomEntity.ownerOnlineStete = ERoomStateType.ONBACKGROUND
        //ping
        if(roomSession.isInRoom() && roomEntity.isMyRoom()){
            sendOwnerPing()
        }
    }

    override fun onLinkdConnCookieChanged(newLinkdState: Int, cookie: ByteArray?) {
    }

    /**
     * Only state 2 is acted on. The reconnect runs on Fast_UI, and a failed reconnect goes through
     * doLeave, so teardown happens in the coroutine waiting in doJoin.
     */
    override fun onLinkdConnStat(state: Int) {
        Log.i(TAG, "onLinkdConnStat state: $state")
        if (state == 2) {
            // linkd 已经成功连接
            roomStat?.let {
                it.isReconnecting = 1
            }
            appScope.launch(context = AppDispatchers.Fast_UI) {
                val res = iJoinRoomProcess.doReconnect()
                // The join reason becomes AUTO, and onLoginRoom is published whether or not the
                // reconnect succeeded.
                roomSession.enterRoomType = EJoinReason.AUTO
                EventCenter.getPublisher(JoinRoomCallback::class.java).onLoginRoom(roomSession.joinRoomErrorCode.errorCode, roomEntity.roomId)
                if(!res) {
                    doLeave(ELeaveRoomReason.CPDRoomLogoutReasonBussinessLoginFailed)
                }else{
                    // On success the reconnecting flag is cleared and reconnectTimes goes up by
                    // one; on failure the flag set above stays 1.
                    roomStat?.let {
                        it.isReconnecting = 0
                        it.reconnectTimes = it.reconnectTimes + 1
                    }
                }
            }
        }
    }

}
