/*
 * Counts how long the user stays in a qualifying room, leaving out time without network, and
 * publishes a forbid-hint show notification once that time passes the configured interval while
 * the app is in the background. Room join, leave and secret-type events start or stop a coroutine
 * that checks every 10 seconds. A connectivity receiver updates the start, outage-start and
 * outage-total fields that this check reads. When the hint is cancelled or times out, a matchmaker
 * status is reported to the server.
 */
package sg.bigo.cupid.serviceroom.forbidhint

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.SystemClock
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.common.AppContext
import sg.bigo.common.BroadcastUtils
import sg.bigo.common.NetworkUtils
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.kotlinex.ensureSendCoroutine
import sg.bigo.cupid.serviceroom.forbidhint.proto.EMatchMakerStatus
import sg.bigo.cupid.serviceroom.forbidhint.proto.MatchMakerStatusReq
import sg.bigo.cupid.serviceroom.forbidhint.proto.MatchMakerStatusRes
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.forbidhint.ForbidHintShowCallback
import sg.bigo.cupid.serviceroomapi.forbidhint.IForbidHintApi
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.servicesettingapi.appconfig.ISettingSdkApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class ForbidHintImpl : IForbidHintApi, IJoinRoomCallback, ILeaveRoomCallback, RoomSecretChange {
    //用户点击开始房间到退出房间时间，单位ms
    private var mStartTime = 0L

    //用户网络不可用时间dx
    private var mNetDisableStartTime = 0L

    /**
     * Total ms spent without network since the timer started; it only grows when the network comes
     * back, so an outage still in progress is not yet included.
     */
    private var mNetDisableTime = 0L

    /**
     * The polling coroutine; it is cancelled before a new one is launched and on stop, so this
     * field holds at most one live poll.
     */
    private var mJob: Job? = null

    //监听网络状态
    private var mNetEnable = false //默认可用
    private val mNetWorkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val available: Boolean = NetworkUtils.isNetworkConnected()
            Log.i(ForbidHintImpl.TAG, "网络是否可用 = $available")
            // A repeated broadcast with an unchanged state is ignored, so an outage start is
            // neither overwritten nor counted twice.
            if (mNetEnable == available) return //状态平缓
            mNetEnable = available
            // Outages are tracked only while the timer runs; stopTimer resets these fields.
            if (mStartTime == 0L) return //房间未开始
            if (mNetEnable) { //不可使用到可用
                // Example: offline at 100 000 ms and back at 130 000 ms adds 30 000 ms.
                mNetDisableTime += SystemClock.elapsedRealtime() - mNetDisableStartTime
            } else { //可用到不可用
                mNetDisableStartTime = SystemClock.elapsedRealtime()
            }
        }
    }

    init {
        EventCenter.subscribe(this)
        //网络变化监听
        BroadcastUtils.registerReceiver(
            mNetWorkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
        )
        // Set after registering; the receiver then changes it only when a broadcast reports a
        // different state.
        mNetEnable = true
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        // Only a successful join (code 0) in a qualifying room restarts the count from zero.
        if (resCode == 0 && checkCountDown()) {
            startTimer()
        }
    }

    override fun onLeaveRoom() {
        stopTimer()
    }

    override fun onLoginMedia(resCode: Int) {
    }

    /**
     * A secret-type change re-checks the room: if it qualifies, the count restarts, otherwise the
     * timer stops.
     */
    override fun onRoomSecretChange(roomSecretType: ESecretType) {
        if (checkCountDown()) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    /** The host closed the hint. */
    override fun onCancel() {
        sendMatchMakerStatus(EMatchMakerStatus.MATCH_MAKER_HANG_UP)
    }

    /** The hint's count-down ran out. */
    override fun onTimeout() {
        sendMatchMakerStatus(EMatchMakerStatus.MATCH_MAKER_LIVING)
    }

    /**
     * 主播提示关闭状态上报
     */
    private fun sendMatchMakerStatus(status: EMatchMakerStatus) {
        // Reports the status for the current room id; the response is only logged.
        val req = MatchMakerStatusReq()
        req.roomId = roomEntity.roomId
        req.status = status.getStatus()
        appScope.launch {
            Log.i(ForbidHintImpl.TAG, "sendMatchMakerStatus req : $req")
            val res = ProtoSourceHelper.getInstance().ensureSendCoroutine<MatchMakerStatusRes>(req)
            Log.i(ForbidHintImpl.TAG, "sendMatchMakerStatus res : $res")
        }
    }

    private fun startTimer() {
        mStartTime = SystemClock.elapsedRealtime()
        // If the network is already down, the outage starts now, so it is deducted once the
        // network returns.
        if (!mNetEnable) {
            mNetDisableStartTime = SystemClock.elapsedRealtime()
        }
        mNetDisableTime = 0L
        Log.i(ForbidHintImpl.TAG, "start timer $mStartTime")
        mJob?.cancel()
        // The first check runs after 10 s, then every 10 s; a check only counts while the timer
        // runs, the app is in the background and the network is up.
        mJob = appScope.launch {
            delay(10 * 1000L)
            while (true) {
                //检查调度触发提示条件
                if (mStartTime != 0L && !AppContext.isForeground() && mNetEnable) {
                    //检查发提示间隔
                    val forbidHintInTime =
                        ServiceLocator.getInstance(ISettingSdkApi::class.java).getForbidHintIntervalTime()
                    if (forbidHintInTime != 0) {
                        // The threshold is the configured interval in seconds with a floor of 300
                        // s: 120 gives 300 000 ms and 600 gives 600 000 ms of online time. An
                        // interval of 0 turns the hint off.
                        if ((SystemClock.elapsedRealtime() - mStartTime - mNetDisableTime) > max(forbidHintInTime, 5 * 60) * 1000) {
                            itIsHighNoon()
                            // Moving the start 30 s into the future means the next hint needs the
                            // interval plus 30 s, e.g. 630 s for an interval of 600.
                            mStartTime = SystemClock.elapsedRealtime() + 30 * 1000 //提示成功后顺延30秒在到期提示
                            mNetDisableTime = 0L
                        }
                    }
                }
                delay(10 * 1000L)
            }
        }
        mJob?.start()
    }

    /**
     * Zeroing mStartTime makes both the receiver and the poll's condition skip any further
     * counting.
     */
    private fun stopTimer() {
        Log.i(ForbidHintImpl.TAG, "stop timer")
        mStartTime = 0L
        mNetDisableStartTime = 0L
        mNetDisableTime = 0L
        mJob?.cancel()
    }

    /**
     * A room qualifies only if it is active and is either a CUPID_ROOM of secret or normal type or
     * a CUPID_NORMAL_SEVEN_ROOM_TYPE room.
     */
    private fun checkCountDown(): Boolean {
        val roomEntity = roomEntity
        if (roomEntity.isRoomActive()) {
            if (roomEntity.roomType == ERoomType.CUPID_ROOM && roomEntity.secretType == ESecretType.SECRET_ROOM) {
                return true
            } else if (roomEntity.roomType == ERoomType.CUPID_ROOM && roomEntity.secretType == ESecretType.NORMAL_ROOM) {
                return true
            } else if (roomEntity.roomType == ERoomType.CUPID_NORMAL_SEVEN_ROOM_TYPE) {
                return true
            }
        }
        return false
    }

    private fun itIsHighNoon() {
        val forbidHintTime =
            ServiceLocator.getInstance(ISettingSdkApi::class.java).getForbidHintTime()
        // A hint time of 0 turns showing off; room activity is checked here because the poll
        // itself never checks it.
        if (forbidHintTime != 0 && roomEntity.isRoomActive()) {
            Log.i(ForbidHintImpl.TAG, "it is high noon.")
            // The duration passed to subscribers has a floor of 10, e.g. 3 becomes 10.
            EventCenter.getPublisher(ForbidHintShowCallback::class.java)
                .onForbidHintShowNotify(max(forbidHintTime, 10))
        }
    }

    companion object {
        private const val TAG: String = "ForbidHintImpl"
    }
}
