/*
 * Tracks another user's room presence and online status, and exposes them through SafeLiveData
 * fields that the UI observes. onCreate subscribes this model to EventCenter for join results and
 * starts a three-minute timer. When the timer finishes it fetches the status for uid again, and
 * because every handleInRoomStatus call restarts the timer, the fetch repeats for as long as the
 * timer isn't cancelled. viewRoom passes roomJoinCheck to RoomRouter, which decides from the
 * fetched status whether to join. onLoginRoom and onLoginMedia report the join outcome using the
 * room type that was saved in enterRoomType.
 */
package sg.bigo.cupid.featureim.timeline

import android.content.Context
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.servicerecommendapi.RecommendOnlineStatus
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.RoomRouter
import sg.bigo.cupid.serviceroomapi.roomoperate.EJoinEntrance
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback as JoinRoomCallback
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomResultReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.ERoomIsOpenReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.ERoomTypeReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.EVisibleStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusUtil
import sg.bigo.cupid.statis.im.ImFriendCommonStatReport
import sg.bigo.cupid.util.CountdownTimer
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils2
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class TimelineViewModel : BaseViewModel(), JoinRoomCallback {

    private var roomId = 0L
    /**
     * The user the timer's poll asks about; it is read on every poll, so a later assignment
     * applies from the next poll.
     */
    var uid = 0L
    internal val waveSvga = SafeLiveData<SVGADrawable>()
    /**
     * 观察用户的在房状态
     */
    internal val inRoomStatus = SafeLiveData<EInRoomStatus>()
    /**
     * Set by roomJoinCheck to an EVisibleStatus code saying why a tap did not join; in one branch
     * it holds the target's raw visibleStatus.
     */
    internal val clickStatusCode = SafeLiveData<Int>()
    /**
     * Written only when roomJoinCheck allows a join; until then it is null and
     * reportClickVisitRoomEvent falls back to DEFAULT.
     */
    internal val enterRoomType = SafeLiveData<EInRoomStatus>()
    internal val firstOnlineStatus = SafeLiveData<RecommendOnlineStatus>()
    /**
     * Filled only by getUserInRoomStatus, not by the timer's poll.
     */
    internal val visibleStatus = SafeLiveData<Int>()

    override fun onCreate() {
        // Registers this JoinRoomCallback for join results; onDestroy undoes it.
        EventCenter.subscribe(this)
        // 启动用户在房状态的轮询
        countDownTimer.start(object : CountdownTimer.TickListener {
            override fun onFinish() {
                // Runs in viewModelScope, so the fetch is cancelled along with the model; a
                // missing entry for uid is passed on as null, which handleInRoomStatus maps to
                // DEFAULT.
                viewModelScope.launch {
                    val map = ServiceLocator.getInstance(IRoomService::class.java)
                            .getUserInRoomStatus(listOf(uid))
                    handleInRoomStatus(map[uid])
                }
            }

            override fun onTick(millisUntilFinished: Int) {

            }
        })
    }

    override fun onDestroy() {
        EventCenter.unSubscribe(this)
        countDownTimer.cancel()
    }

    /**
     * Only failures are reported here; success is reported once, after media login in
     * onLoginMedia.
     */
    override fun onLoginRoom(resCode: Int, roomId: Long) {
        if (resCode != EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode) {
            // 进房失败
            reportClickVisitRoomEvent(EInRoomResultReport.IN_ROOM_FAILED)
        }
    }

    override fun onLoginMedia(resCode: Int) {
        if (resCode == EJoinRoomErrorCode.PL_LIVING_SUCCESS.errorCode) {
            reportClickVisitRoomEvent(EInRoomResultReport.IN_ROOM_SUCCESS)
        } else {
            // 进房失败
            reportClickVisitRoomEvent(EInRoomResultReport.IN_ROOM_FAILED)
        }
    }

    /**
     * The parse completion may arrive off the main thread, so the drawable is built and set on the
     * UI thread; on a callback error or a thrown exception, waveSvga stays unset and only a log is
     * written.
     */
    fun loadWaveSvga() {
        try {
            val parser = SVGAParser(AppContext.getApplicationContext())
            parser.parse("room_status.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    ThreadUtils2.runOnUiThread(Runnable {
                        val drawable = SVGADrawable(videoItem)
                        waveSvga.value = drawable
                    })
                }

                override fun onError() {
                    Log.e("TimelineViewModel", "SVGA parse error!")
                }
            })
        } catch (e: Exception) {
            Log.e("TimelineViewModel", "SVGA parse error!")
        }
    }

    /**
     * Also returns true while visibleStatus is still null, because null matches none of the four
     * codes.
     */
    fun isNeedShowOnlineStatus(): Boolean {
        // 可见、同性在麦或处于黑名单时不展示在线状态
        return !(visibleStatus.value == EVisibleStatus.VISIBLE.code
                || visibleStatus.value == EVisibleStatus.SAME_SEX_ON_MIC.code
                || visibleStatus.value == EVisibleStatus.IN_SELF_BLACK_LIST.code
                || visibleStatus.value == EVisibleStatus.IN_OTHERS_BLACK_LIST.code)
    }

    // 点击在房状态的埋点上报
    fun reportClickVisitRoomEvent(inRoomResult: EInRoomResultReport) {
        // With no allowed join yet, DEFAULT is mapped; an UNKNOWN result suppresses the event.
        val roomType = UserInRoomStatusUtil.getReportEnterRoomType(
                enterRoomType.value ?: EInRoomStatus.DEFAULT)
        if (roomType == ERoomTypeReport.UNKNOWN) {
            // 房间类型未知时不上报
            return
        }
        // mIsOpen is always reported as IS_OPEN.
        ImFriendCommonStatReport
                .CHAT_1V1_PAGE_CLICK_IN_ROOM_STATUS_VISIT
                .Event(mResMsg = inRoomResult.resultCode,
                        mRoomType = roomType.roomType,
                        mIsOpen = ERoomIsOpenReport.IS_OPEN.isOpen)
                .report()
    }

    /**
     * 3 * 60 * 1000 = 180000 ms; although declared here, it is initialised at construction, before
     * onCreate starts it.
     */
    private val countDownTimer = CountdownTimer(3 * 60 * 1000L)

    fun handleInRoomStatus(userInRoomStatus: UserInRoomStatus?) {
        // Resetting and restarting before updating state pushes the next poll a full 180000 ms
        // after each fresh status, whether that status came from polling or from a tap.
        countDownTimer.setDuration(3 * 60 * 1000)
        countDownTimer.restart()
        if (userInRoomStatus == null) {
            inRoomStatus.value = EInRoomStatus.DEFAULT
        }

        // roomId changes only for a non-null status; a null status keeps the previous roomId.
        userInRoomStatus?.let {
            roomId = it.roomId
            inRoomStatus.value = UserInRoomStatusUtil.getUserInRoomType(it)
        }
    }

    /**
     * Branch order sets priority. If the current user is on a mic seat, ALREADY_ON_MIC wins and
     * the status is not handled. Otherwise the status is handled first, which restarts the timer,
     * and then the checks run in this order: absent, target room is my own room, not on mic,
     * already in this room, any other non-VISIBLE code. Only a VISIBLE status returns true.
     */
    private val roomJoinCheck: (UserInRoomStatus?) -> Boolean = { userInRoomStatus ->

        val roomService = ServiceLocator.getInstance(IRoomService::class.java)

        when {
            // 自己在房
            roomService.getRoomEntity().isInMicSeat(ProtoConfig.getUid()) -> {
                clickStatusCode.value = EVisibleStatus.ALREADY_ON_MIC.code

                false
            }
            else -> {
                // 可以进房
                handleInRoomStatus(userInRoomStatus)

                when {
                    // 对方不在房
                    userInRoomStatus == null -> {
                        clickStatusCode.value = EVisibleStatus.NOT_ON_MIC.code

                        false
                    }
                    // 房间是自己的
                    userInRoomStatus.roomId == roomService.getRoomEntity().roomId && roomService.getRoomEntity().isMyRoom() -> {
                        clickStatusCode.value = EVisibleStatus.OWNER_JOIN_SELF_ROOM.code

                        false
                    }
                    // 未上麦、未拉黑
                    userInRoomStatus.visibleStatus == EVisibleStatus.NOT_ON_MIC.code -> {
                        clickStatusCode.value = EVisibleStatus.NOT_ON_MIC.code

                        false
                    }
                    // 在本房间
                    UserInRoomStatusUtil.isAlreadyInThisRoom(userInRoomStatus.roomId) -> {
                        clickStatusCode.value = EVisibleStatus.ALREADY_IN_ROOM.code

                        false
                    }
                    // Remaining codes such as SAME_SEX_ON_MIC or a blacklist code are passed
                    // through unchanged.
                    userInRoomStatus.visibleStatus != EVisibleStatus.VISIBLE.code -> {
                        clickStatusCode.value = userInRoomStatus.visibleStatus

                        false
                    }

                    else -> {
                        // Saved so that the join-result reports from onLoginRoom and onLoginMedia
                        // carry this room type.
                        enterRoomType.value =
                                UserInRoomStatusUtil.getUserInRoomType(userInRoomStatus)

                        true
                    }
                }

            }
        }
    }

    /** The room bar's tap: joins the room the user is in when [roomJoinCheck] lets it. */
    fun viewRoom(context: Context, uid: Long) {
        RoomRouter.joinRoom(context, uid, EJoinEntrance.CPDRoomJoinEntryUnknown, roomJoinCheck)
    }

    /**
     * Unlike the timer's poll, this also updates visibleStatus; a missing entry leaves all state
     * and the timer untouched.
     */
    fun getUserInRoomStatus(uid: Long) {
        viewModelScope.launch {
            val map = ServiceLocator.getInstance(IRoomService::class.java)
                    .getUserInRoomStatus(listOf(uid))
            map[uid]?.let {
                visibleStatus.value = it.visibleStatus
                handleInRoomStatus(it)
            }
        }
    }

    // 拉取对方的在线状态
    fun getUserOnlineStatus(uid: Long) {
        // If the result has no entry for uid, firstOnlineStatus keeps its previous value.
        viewModelScope.launch {
            ServiceLocator.getInstance(IRecommend::class.java)
                    .getRecommendOnlineStatusCoroutine(mutableListOf(uid))[uid]?.let {
                        firstOnlineStatus.value = it
                    }
        }
    }

}
