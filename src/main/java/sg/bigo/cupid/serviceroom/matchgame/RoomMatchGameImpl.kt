/*
 * Keeps the client's view of the match game in a normal cupid room and drives a
 * MatchGameStateMachine from server snapshots. A successful login to such a room replaces the
 * stored info and the machine and registers the broadcast push. Snapshots come from that push or
 * from a state query sent when mic info is first fetched. Both pass through processGameInfo, which
 * drops stale, foreign-room or other-pair data, then stores the snapshot, notifies EventCenter
 * subscribers and starts the machine or posts an event to it. A seat 1 or 2 with uid 0 resets the
 * game, and leaving the room unregisters the push and clears the chat-message filter.
 */
package sg.bigo.cupid.serviceroom.matchgame

import kotlinx.coroutines.launch
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.matchgame.proto.BaseMatchGameInfo
import sg.bigo.cupid.serviceroom.matchgame.proto.EMatchGameState
import sg.bigo.cupid.serviceroom.matchgame.proto.MatchGameBroadcast
import sg.bigo.cupid.serviceroom.matchgame.proto.PSC_MatchGameAllRoomBroadcast
import sg.bigo.cupid.serviceroom.matchgame.state.MatchGameStateMachine
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.chatboard.types.BaseChatBoardMsg
import sg.bigo.cupid.serviceroomapi.chatboard.types.SystemMsg
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameHandSuccessCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameHeartbeatCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IMatchGameScoreCallback
import sg.bigo.cupid.serviceroomapi.matchgame.IRoomMatchGame
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameEventType
import sg.bigo.cupid.serviceroomapi.matchgame.MatchGameInfo
import sg.bigo.cupid.serviceroomapi.matchgame.UpdateMatchScoreResult
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.notify.IRoomNotifyService
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.statemachine.TimedEvent as Event
import sg.bigo.cupid.util.PushUICallBack
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class RoomMatchGameImpl : IRoomMatchGame, IMicInfoCallback, IJoinRoomCallback,
    ILeaveRoomCallback {

    companion object {
        private val TAG = "RoomMatchGameImpl".buildLogTag()

        /**
         * A seat entry that is missing counts as valid, because null == 0L is false; only an
         * existing seat 1 or 2 whose uid is 0 makes this return false.
         */
        private fun isMicValid(): Boolean {
            val mic1 = roomEntity.micInfos[1]
            val mic2 = roomEntity.micInfos[2]
            return !(mic1?.uid == 0L || mic2?.uid == 0L)
        }
    }

    /**
     * Replaced rather than reused on login and after a reset of an initialized machine, so
     * create() is always called on the new instance before it is used.
     */
    private var mStateMachine = MatchGameStateMachine()

    /**
     * Holds the last accepted snapshot. Its timestamp is the lower bound for later snapshots, and
     * its state decides what getHeartbeatRemainTime returns.
     */
    private var mMatchGameInfo = BaseMatchGameInfo()

    /**
     * Holds the game keys whose score-not-satisfied message was already added, so each game adds
     * it once until the room is left.
     */
    private val mChatBoardFilter = mutableSetOf<String>()

    init {
        // The instance is subscribed from construction, and nothing in this class unsubscribes it.
        EventCenter.subscribe(this)
    }

    /**
     * Exposes only the listed fields; state, timestamps, uids and session ids stay internal.
     */
    override fun getMatchGameInfo() = mMatchGameInfo.run {
        MatchGameInfo(gameType, heartbeatSeconds, score1, score2, result1, result2, extra)
    }

    /**
     * Forwards both uids of the broadcast to IMatchGameHandSuccessCallback subscribers on the UI
     * thread. It is registered only through the reg/unReg pair below, independently of the room
     * login.
     */
    private val mHandSuccessNotify: PushCallBack<PSC_MatchGameAllRoomBroadcast> =
        object : PushUICallBack<PSC_MatchGameAllRoomBroadcast>() {
            override fun onPushOnUIThread(matchGameAllRoomBroadcast: PSC_MatchGameAllRoomBroadcast) {
                EventCenter.getPublisher(IMatchGameHandSuccessCallback::class.java)
                    .onHandSuccessNotify(matchGameAllRoomBroadcast.uid1, matchGameAllRoomBroadcast.uid2)
            }
        }

    override fun regHandSuccessPushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java)
            .registerPush(mHandSuccessNotify)
    }

    override fun unRegHandSuccessPushHandler() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java)
            .unregisterPush(mHandSuccessNotify)
    }

    /**
     * Any other result code or room kind leaves the previous info, machine and push registration
     * untouched.
     */
    override fun onLoginRoom(resCode: Int, roomId: Long) {
        if (resCode == EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode && roomEntity.run {
            roomType == ERoomType.CUPID_ROOM && secretType == ESecretType.NORMAL_ROOM
        }) {
            mMatchGameInfo = BaseMatchGameInfo()
            mStateMachine = MatchGameStateMachine()
            mStateMachine.create()

            ServiceLocator.getInstance(IRoomNotifyService::class.java)
                .registerPush(mMatchGameBroadcast)
        }
    }

    override fun onLoginMedia(resCode: Int) {

    }

    /**
     * heartbeatEndTime is in microseconds, so dividing by 1000 gives milliseconds to compare with
     * the server clock, and ceil rounds up to whole seconds. Example: end 10,000,500,000 µs gives
     * 10,000,500 ms; with server time 10,000,000 ms that is 500 ms, which becomes 1 s. A past end
     * time of -1500 ms gives -1.
     */
    override fun getHeartbeatRemainTime(): Int {
        return if (mMatchGameInfo.state == EMatchGameState.HEART_BEAT) {
            val serverMillisTime = mMatchGameInfo.heartbeatEndTime / 1000
            serverMillisTime.let { it - HeartbeatClock.getServerTime() }
                .toDouble().let { Math.ceil(it / 1000).toInt() }
        } else 0
    }

    /**
     * Only the push and the filter are dropped; the game info and the machine stay until the next
     * login or reset.
     */
    override fun onLeaveRoom() {
        ServiceLocator.getInstance(IRoomNotifyService::class.java)
            .unregisterPush(mMatchGameBroadcast)
        mChatBoardFilter.clear()
    }

    /**
     * A seat key absent from the map yields null, not 0, so the state query still runs. A null
     * query result is ignored, and a nonzero resCode is only logged.
     */
    override fun onFitstFetchMicInfo(micInfo: Map<Short, Long>) {
        if (micInfo[1] == 0L || micInfo[2] == 0L) {
            resetGameState()
        } else {
            appScope.launch(AppDispatchers.Fast_UI) {
                val result = sendGetMatchGameState()
                if (result == null) {
                } else {
                    if (result.resCode != 0) {
                        Log.e(
                            TAG,
                            "match game error, server error: " + result.resCode
                        )
                    } else {
                        processGameInfo(result)
                    }
                }
            }
        }
    }

    /**
     * The passed map is not read; validity comes from roomEntity.micInfos.
     */
    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        if (!isMicValid()) {
            Log.i(TAG, "mic is not")
            resetGameState()
        }
    }

    /**
     * RESET goes to the current machine first. An initialized machine is then swapped for a fresh
     * created one, so the next snapshot starts it instead of posting to it.
     */
    private fun resetGameState() {
        Log.i(TAG, "resetGameState")
        mMatchGameInfo.reset()
        mStateMachine.postEvent(Event(MatchGameEventType.RESET, 0L))
        if (mStateMachine.isInit) {
            mStateMachine = MatchGameStateMachine()
            mStateMachine.create()
        }
    }

    /**
     * Checks run in order: older timestamp, other room, IDLE, empty seat, other pair or session. A
     * snapshot with an equal timestamp is accepted.
     */
    private fun processGameInfo(gameInfo: BaseMatchGameInfo) {
        if (gameInfo.timestamp < mMatchGameInfo.timestamp) {
            Log.e(TAG, "receive old match game broadcast, abandon.")
            return
        }
        if (roomEntity.roomId != gameInfo.roomId) {
            Log.e(TAG, "receive other room game broadcast, abandon.")
            return
        }
        if (gameInfo.state == EMatchGameState.IDLE) {
            Log.e(TAG, "game is finish, reset.")
            resetGameState()
            return
        }
        if (!isMicValid()) {
            Log.e(TAG, "mic is no valid, finish.")
            resetGameState()
            return
        }
        if (!isTheCurrentGame(gameInfo)) {
            val mic1 = roomEntity.micInfos[1]
            val mic2 = roomEntity.micInfos[2]
            Log.i(
                TAG,
                "current uid1: ${mic1?.uid}, sessionId1: ${mic1?.sessionId}, uid2: ${mic2?.uid}, sessionId2: ${mic2?.sessionId}"
            )
            Log.e(TAG, "receive other game broadcast, abandon.")
            return
        }
        // timestamps are in microseconds, the heartbeat duration in seconds
        gameInfo.heartbeatEndTime = gameInfo.timestamp + gameInfo.heartbeatSeconds * 1000 * 1000
        // Subscribers are notified only when the state stays RATING, MATCHING or HANDING; a change
        // of state replaces the info silently and leaves the reaction to the state machine.
        if (mMatchGameInfo.state == EMatchGameState.RATING && gameInfo.state == EMatchGameState.RATING) {
            Log.i(TAG, "rating state, score may change.")
            mMatchGameInfo = gameInfo
            EventCenter.getPublisher(IMatchGameScoreCallback::class.java).onMatchGameScoreChange()
        } else if (mMatchGameInfo.state == EMatchGameState.MATCHING && gameInfo.state == EMatchGameState.MATCHING) {
            Log.i(TAG, "matching state, heart beat may change.")
            mMatchGameInfo = gameInfo
            EventCenter.getPublisher(IMatchGameHeartbeatCallback::class.java).onMatchGameHeartbeatChange()
        } else if (mMatchGameInfo.state == EMatchGameState.HANDING && gameInfo.state == EMatchGameState.HANDING) {
            Log.i(TAG, "handing state, heart beat may change.")
            mMatchGameInfo = gameInfo
            EventCenter.getPublisher(IMatchGameHeartbeatCallback::class.java).onMatchGameHeartbeatChange()
        } else {
            mMatchGameInfo = gameInfo
        }
        // The message needs a nonempty nickname, a key not yet in the filter and an active room
        // session, so repeated RATING snapshots of one game add it once.
        if (mMatchGameInfo.state == EMatchGameState.RATING && mMatchGameInfo.nickName.isNotEmpty()
            && !mChatBoardFilter.contains(mMatchGameInfo.gameKey) && roomSession.isInRoom()
        ) {
            mChatBoardFilter.add(mMatchGameInfo.gameKey)
            addFakeScoreNotSatisfyMsg(mMatchGameInfo.nickName)
        }
        if (mMatchGameInfo.state == EMatchGameState.HEART_BEAT) {
            // The snapshot timestamp is in microseconds, and it is divided by 1000 to give
            // milliseconds for HeartbeatClock.
            HeartbeatClock.syncServerTime(gameInfo.timestamp / 1000L)
        }
        // An uninitialized machine is started directly in the state mapped from the snapshot; if
        // there is no mapping, nothing starts. IDLE snapshots returned earlier, so the null event
        // case does not occur here.
        if (!mStateMachine.isInit) {
            Log.i(TAG, "init state machine.")
            val state = mStateMachine.getStateByGameState(gameInfo.state) ?: return
            mStateMachine.start(state)
        } else {
            val event = gameInfo.state.toMachineEvent() ?: return
            Log.i(TAG, "post event: " + event.eventType)
            mStateMachine.postEvent(event)
        }
    }

    /**
     * Both seat entries must exist, and uid and session id must match per seat, so the same users
     * in a new session count as a different game.
     */
    private fun isTheCurrentGame(matchGameInfo: BaseMatchGameInfo): Boolean {
        val mic1 = roomEntity.micInfos[1] ?: return false
        val mic2 = roomEntity.micInfos[2] ?: return false
        return matchGameInfo.uid1 == mic1.uid && matchGameInfo.uid2 == mic2.uid
                && matchGameInfo.sessionId1 == mic1.sessionId && matchGameInfo.sessionId2 == mic2.sessionId
    }

    /**
     * The localized template receives the nickname, and the message goes to the chat board of the
     * room read from IRoomService.
     */
    private fun addFakeScoreNotSatisfyMsg(nickName: String) {
        val content = String.format(ResourceUtils.getString(R.string.room_svc_score_not_satisfy), nickName)
        val systemMsg = SystemMsg(content)
        val roomId = ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().roomId
        val chatMsg = BaseChatBoardMsg("", 0L, roomId, emptyMap<String, String>(), systemMsg)
        ServiceLocator.getInstance(IRoomService::class.java).addFakeChatBoardMsg(chatMsg)
    }

    /**
     * Any state not listed maps to FINISH.
     */
    private fun EMatchGameState.toMachineEvent(): Event<MatchGameEventType>? = when (this) {
        EMatchGameState.IDLE -> null
        EMatchGameState.HEART_BEAT -> Event(MatchGameEventType.START, 0L)
        EMatchGameState.RATING -> Event(MatchGameEventType.RATE, 0L)
        EMatchGameState.MATCHING -> Event(MatchGameEventType.MATCH, 0L)
        EMatchGameState.HANDING -> Event(MatchGameEventType.HAND, 0L)
        else -> Event(MatchGameEventType.FINISH, 0L)
    }

    /**
     * A null response becomes resCode -1 with session id 0.
     */
    override suspend fun updateMatchScore(score: Int): UpdateMatchScoreResult {
        return sendUpdateMatchScore(score)?.run {
            UpdateMatchScoreResult(resCode, linkdSessionId)
        } ?: UpdateMatchScoreResult(-1, 0)
    }

    /**
     * A null broadcast is logged and then dropped.
     */
    private val mMatchGameBroadcast = object : PushUICallBack<MatchGameBroadcast>() {
        override fun onPushOnUIThread(broadcast: MatchGameBroadcast?) {
            Log.i(TAG, "match game broadcast: $broadcast")
            broadcast ?: return
            processGameInfo(broadcast)
        }
    }
}
