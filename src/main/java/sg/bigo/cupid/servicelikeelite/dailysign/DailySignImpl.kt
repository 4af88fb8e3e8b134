/*
 * Decides whether a daily sign-in tip should be shown on the main or video page, and keeps the
 * sign-in status it needs in memory and in DailySignStore. Each tip query first checks
 * page-specific shown-state, then decides whether to fetch fresh status from the server, and
 * answers from the cached flags. The fetched status, the server's day timestamp and a local
 * request time update the cache. Showing a tip or entering the withdraw page changes the flags
 * that later queries read. A logout broadcast clears all cached state.
 */
package sg.bigo.cupid.servicelikeelite.dailysign

import android.os.SystemClock
import android.os.Bundle
import android.text.TextUtils

import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback

import sg.bigo.common.TimeUtils
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.servicelikeelite.dailysign.proto.GetDailySignStatusReq
import sg.bigo.cupid.servicelikeelite.dailysign.proto.PCS_GetUserDailySignStatusRes
import sg.bigo.cupid.servicelikeelite.dailysign.store.DailySignStore
import sg.bigo.cupid.servicelikeeliteapi.dailysign.IDailySignStatusCallback
import sg.bigo.cupid.servicelikeeliteapi.dailysign.EDailySignTipType
import sg.bigo.cupid.servicelikeeliteapi.dailysign.IDailySignApi
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ESwitchType
import sg.bigo.cupid.servicelikeeliteapi.moduleswitch.ModuleSwitchManager
import sg.bigo.log.Log

/**
 * Des : 签到实现
 */
class DailySignImpl : EventBus.Subscriber, IDailySignApi {

    companion object {
        private const val TAG = "DailySignImpl"

        /**
         * Minimum gap between two status requests within one day: 1000 * 60 * 30 = 1,800,000 ms.
         */
        private const val MIN_REQ_INTERVAL = 1000 * 60 * 30 // 30分钟
    }

    /**
     * Dates are compared as "yyyy-MM-dd" strings, so two times count as the same day only when
     * their formatted calendar dates match.
     */
    private val mLocalDateFormate = TimeUtils.ThreadLocalDateFormat("yyyy-MM-dd", Locale.CHINA)

    private var mDailySignEnable: Boolean = false
    private var mHasDailySign: Boolean = false
    private var mNeedReqNextTime: Boolean = false
    /**
     * Wall-clock milliseconds of the server day the status was last fetched for; restored from the
     * store in init.
     */
    private var mLastCheckTime: Long = 0
    /**
     * Measured on SystemClock.elapsedRealtime, not wall-clock time, and kept only in memory.
     */
    private var mLastReqTime: Long = 0
    /**
     * Kept only in memory, so the main page tip is shown again after the object is recreated or
     * after logout.
     */
    private var mHasShowOnMainPage: Boolean = false

    init {
        EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.LOGOUT_SUCCESS")

        refreshDailySignEnable()
        ModuleSwitchManager.instance.addListener(object : ModuleSwitchManager.OnChangeListener {
            override fun onChange() {
                refreshDailySignEnable()
            }
        })

        // The cached status is restored before any query, so a restart on the same day can answer
        // without a request.
        mHasDailySign = DailySignStore.instance().get("key_last_pull_daily_status", false, 4) as Boolean
        mLastCheckTime = DailySignStore.instance().get("key_last_pull_daily_status_time", 0, 1) as Long
    }

    override fun onEvent(event: String?, extras: Bundle?) {
        if (TextUtils.equals(event, "sg.bigo.cupid.action.LOGOUT_SUCCESS")) {
            Log.i(TAG, "reset daily sign by $event")

            // Both the persisted copies and the in-memory fields are reset, so the next query
            // after a new login counts as a new day and sends a request.
            DailySignStore.instance().setHasDailySign(false)
            DailySignStore.instance().setLastCheckTime(0L)
            DailySignStore.instance().setVideoPageTipTime(0L)

            mHasDailySign = false
            mNeedReqNextTime = false
            mLastCheckTime = 0
            mLastReqTime = 0
            mHasShowOnMainPage = false
        }
    }

    /**
     * Runs the suspending query in appScope and hands its result to the callback; a null callback
     * still lets the request run.
     */
    override fun needShowDailySignTip(type: EDailySignTipType, callback: IDailySignStatusCallback?) {
        appScope.launch {
            callback?.onGetDailyTipStatus(needShowDailySignTip(type))
        }
    }

    /**
     * Page checks come first, so an already-shown tip returns false without any request or state
     * change.
     */
    override suspend fun needShowDailySignTip(type: EDailySignTipType): Boolean {
        when (type) {
            EDailySignTipType.MAIN_PAGE -> {
                if (mHasShowOnMainPage) {
                    Log.i(TAG, "MAIN_PAGE has show, not req")
                    return false
                }
            }
            EDailySignTipType.VIDEO_PAGE -> {
                val videoPageTipTime = DailySignStore.instance().get("key_last_show_video_page_tip", 0, 1) as Long
                if (isSameDay(videoPageTipTime)) {
                    Log.i(TAG, "VIDEO_PAGE has show, not req")
                    return false
                }
            }
            else -> {

            }
        }

        // 首要条件：模块没有开启：
        // 次要条件：是不是同一天：
        // 再次：是不是已经签到了：
        // 再再次：上次体现回来后需要再次请求
        // 最后：距上次请求时间是否超过最小请求间隔
        var needReq = true
        // Branch order matters: a disabled module never requests, and a new day requests even when
        // the user had already signed. mNeedReqNextTime is only consumed when the earlier branches
        // do not match.
        when {
            !mDailySignEnable -> {
                Log.i(TAG, "mDailySignEnable false, not req")
                needReq = false
            }
            !isSameDay(mLastCheckTime) -> {
                Log.i(TAG, "a new day, req")
                needReq = true
            }
            mHasDailySign -> {
                Log.i(TAG, "mHasDailySign , not req")
                needReq = false
            }
            mNeedReqNextTime -> {
                mNeedReqNextTime = false
                Log.i(TAG, "mNeedReqNextTime , req")
                needReq = true
            }
            (SystemClock.elapsedRealtime() - mLastReqTime) < MIN_REQ_INTERVAL -> {
                Log.i(TAG, "to quickly , not req")
                needReq = false
            }
            else -> {
                Log.i(TAG, "just req")
                needReq = true
            }
        }

        if (needReq) {
            sendDailySignStatus()
        }

        // Read after any request has finished, so it reflects the freshly fetched status; a failed
        // request leaves the old flags in place.
        return mDailySignEnable && !mHasDailySign
    }

    override fun refreshDailySignEnable() {
        //模块开关
        mDailySignEnable = ModuleSwitchManager.instance.getModuleSwitch(ESwitchType.DAILY_SIGN) == true
                && ModuleSwitchManager.instance.getModuleSwitch(ESwitchType.DAILY_SIGN) == true
        Log.i(TAG, "refreshDailySignEnable $mDailySignEnable")
    }

    /**
     * The main page mark lives in memory, while the video page time is persisted and compared by
     * calendar day in the query.
     */
    override fun onShowDailySignTip(type: EDailySignTipType) {
        Log.i(TAG, "type is $type")
        when (type) {
            EDailySignTipType.MAIN_PAGE -> {

                mHasShowOnMainPage = true
            }
            EDailySignTipType.VIDEO_PAGE -> {

                DailySignStore.instance().setVideoPageTipTime(System.currentTimeMillis())
            }
            else -> {

            }
        }
    }

    /**
     * Forces one request on the next query that reaches that branch, even inside the 30 minute
     * gap.
     */
    override fun onEnterWithDrawPage() {
        mNeedReqNextTime = true
    }

    /**
     * State changes only on a non-null response with res == 0; on failure or timeout mLastReqTime
     * stays unchanged, so the next query is not slowed by the interval.
     */
    private suspend fun sendDailySignStatus() {
        val res = reqDailySignStatus()
        if (res != null && res.res == 0) {
            // The server gives seconds; multiplying by 1000 turns 1,700,000,000 into
            // 1,700,000,000,000 ms for isSameDay.
            mLastCheckTime = res.day_timstamp * 1000L
            mHasDailySign = (res.status == 1)

            DailySignStore.instance().setHasDailySign(mHasDailySign)
            DailySignStore.instance().setLastCheckTime(mLastCheckTime)

            mLastReqTime = SystemClock.elapsedRealtime()
        }
    }

    private suspend fun reqDailySignStatus(): PCS_GetUserDailySignStatusRes? {
        val req = GetDailySignStatusReq()
        Log.i(TAG, "reqDailySignStatus")
        val protoSourceHelper = ProtoSourceHelper.getInstance()
        val resUri: Int? = GetDailySignStatusReq.getResUri()
        val params = defaultParam
        // Wraps the callback-based send in a coroutine; cancelling the caller also cancels the
        // pending request by its response URI and sequence number.
        val res = suspendCancellableCoroutine<PCS_GetUserDailySignStatusRes?> { continuation ->
            continuation.invokeOnCancellation {
                Log.e("ProtoSourceHelperEx", "cancel request: $req")
                if (resUri != null) {
                    ProtoSourceHelper.cancelRequest(resUri, req.seq())
                }
            }
            protoSourceHelper.ensureSend(
                    req,
                    object : RequestUICallback<PCS_GetUserDailySignStatusRes>() {
                        override fun onUIResponse(res: PCS_GetUserDailySignStatusRes?) {
                            continuation.resume(res)
                        }

                        // A timeout resumes with null, which sendDailySignStatus treats like a
                        // failed request.
                        override fun onUITimeout() {
                            Log.e("ProtoSourceHelperEx", "$req, time out")
                            if (continuation.isCancelled) {
                                return
                            }
                            continuation.resume(null)
                        }
                    },
                    params
            )
        }
        Log.i(TAG, "reqDailySignStatus res: $res")
        return res
    }

    /**
     * 是不是同一天（天为单位）
     */
    private fun isSameDay(time: Long): Boolean {
        "last day " + (TimeUtils.formatTime(time, mLocalDateFormate.getDateFormat())) + " , today : " + (TimeUtils.formatTime(System.currentTimeMillis(), mLocalDateFormate.getDateFormat()))

        // Formats both the given time and the current time with the same thread-local format; a
        // time of 0 formats to a date far in the past and so never matches today.
        val isSame = (TimeUtils.formatTime(time, mLocalDateFormate.getDateFormat())).equals(TimeUtils.formatTime(System.currentTimeMillis(), mLocalDateFormate.getDateFormat()))

        return isSame
    }
}
