/*
 * Tracks whether a user's first frame arrives within errorPendingTime milliseconds of startJob,
 * timing it with SystemClock.elapsedRealtime. onFirstFrame, onLeaveMic and isMicError each check
 * that deadline. If the deadline has passed with no frame, onFirstFrame or onLeaveMic invokes
 * onMicError; otherwise onFirstFrame invokes onMicSuccess. Any outcome or a mute nulls both
 * callbacks, so each job reports at most once. Call startJob first, because startTs starts at
 * zero.
 */
package sg.bigo.cupid.serviceroom.roomstat

import android.os.SystemClock
import sg.bigo.cupid.serviceroom.buildLogTag

/**
 * 上麦统计：startJob 后超过 errorPendingTime 仍未收到自己的第一帧，
 * 在收到第一帧或下麦时回调 onMicError；在此之前收到第一帧则回调 onMicSuccess
 */
internal class MicErrorJob(
    private val type:           EMicErrorType,
    private val errorPendingTime: Int,    // 毫秒
    private var onMicError:       ((Long, EMicErrorType, Int) -> Unit)?,
    private var onMicSuccess:     ((Long, EMicErrorType, Int) -> Unit)?)
    : IMicErrorJob {

    companion object {
        private val TAG = "MicErrorJob".buildLogTag()
    }

    private var uid         = 0L
    /**
     * Only onFirstFrame sets this; once it is true, isError stays false whatever the elapsed time.
     */
    private var firstFrameArrived = false    // 收到第一帧后置为 true

    // 上麦时间
    private var startTs = 0L


    /**
     * Uses the monotonic clock, so changes to the wall clock do not shift the measured interval.
     */
    private fun currentTimeInterval() : Long {
        return SystemClock.elapsedRealtime() - startTs
    }

    /**
     * Example: with errorPendingTime 3000, reaching 3200 ms without a frame returns true.
     */
    private fun isError() : Boolean {
        return !firstFrameArrived && currentTimeInterval() >= errorPendingTime
    }

    fun startJob(uid: Long) {
        this.uid = uid
        startTs = SystemClock.elapsedRealtime()
    }

    override fun onLeaveMic() {
        // 首先检查当前是否已经确定失败了
        notifyError()
        release()
    }

    // 收到第一帧时就确定了结果了
    override fun onFirstFrame() {
        // If the deadline has already passed, this reports the error and nulls both callbacks, so
        // the success invoke below does nothing.
        notifyError()
        if (!isError()) {
            // The duration is sent in tens of milliseconds: 1234 ms elapsed is reported as 123.
            onMicSuccess?.invoke(uid, type, currentTimeInterval().toInt() / 10)
            release()
        }

        firstFrameArrived = true
        release()
    }

    override fun onMute(muted: Boolean) {
        if (muted) {
            // 关麦时，就没有开麦中或等待开麦的概念了，闭麦后下麦也就不算是关麦的错误了
            release()
        } else {
            // 开麦
        }
    }

    // 是否上麦时间到了，但是自己还没有收到第一帧
    override fun isMicError(): Boolean {
        // Releases without invoking onMicError, so a later onLeaveMic or onFirstFrame reports
        // nothing.
        return if (isError()) {
            // 认为是上麦失败了，释放回调
            release()
            true
        } else false
    }


    // 通知错误
    private fun notifyError() {
        if (isError()) {
            onMicError?.invoke(uid, type, currentTimeInterval().toInt() / 10)
            release()
        }
    }

    private fun release() {
        onMicError = null
        onMicSuccess = null
    }
}
