/*
 * Reports frame timing from the gap between successive callbacks. Each doFrame dispatches the
 * interval since the previous callback as a FrameStat, then dispatches a frame begin and records
 * the new start times. In the foreground it reposts itself on the Choreographer 300 ms after each
 * callback. In the background, run is called through choreographerEx instead, and it calls doFrame
 * and then re-registers.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.TargetApi
import android.os.Build
import android.os.SystemClock
import android.view.Choreographer
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.apm.util.ActivityLifecycleAdapter
import sg.bigo.apm.util.AppUtils
import sg.bigo.log.Log

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
internal class FrameMonitorV1 : AbstractFrameMonitor(), Choreographer.FrameCallback, Runnable {

  private var started = false
  private var isBackground = false
  private var lastFrameTime = 0L
  private var lastFrameThreadTime = 0L
  private var lastFrameInBackground = false
  private var backgroundFrameCount = 0
  private var hasLogBackgroundFrameError = false
  /**
   * Reused for every interval, so the FrameStat passed to dispatchFrameEnd is overwritten by the
   * next frame.
   */
  private val frameStatCache = FrameStat(0L, 0L, 0L)
  private val choreographerEx by lazy {
    ChoreographerEx.create()
  }

  private val lifecycleCallback = LifecycleCallback()

  private inner class LifecycleCallback : ActivityLifecycleAdapter() {
    override fun onEnterBackground() {
      isBackground = true
      // Zeroed so the first background callback only opens a new interval instead of reporting the
      // time spent switching.
      lastFrameTime = 0L
      lastFrameThreadTime = 0L
      try {
        Choreographer.getInstance().removeFrameCallback(this@FrameMonitorV1)
      } catch (e: Throwable) {
        Log.e("FrameMonitor", "removeFrameCallback failed: ${e.message}")
      }
      // From here on, frames arrive through run. If choreographerEx is null, no background frames
      // are measured.
      choreographerEx?.addFrameCallback(this@FrameMonitorV1, 16L)
      dispatchBackground(true)
    }

    override fun onEnterForeground() {
      isBackground = false
      backgroundFrameCount = 0
      hasLogBackgroundFrameError = false
      if (started && !isBackground) {
        try {
          Choreographer.getInstance().postFrameCallbackDelayed(this@FrameMonitorV1, 0L)
        } catch (e: Throwable) {
          Log.e("FrameMonitor", "postFrameCallback failed: ${e.message}")
        }
      }
      dispatchBackground(false)
    }
  }

  override fun start() {
    if (started) {
      return
    }
    started = true
    isBackground = AppUtils.isInBackground()
    AppUtils.registerLifecycle(lifecycleCallback)
    if (!isBackground) {
      try {
        Choreographer.getInstance().postFrameCallbackDelayed(this, 0L)
      } catch (e: Throwable) {
        Log.e("FrameMonitor", "postFrameCallback failed: ${e.message}")
      }
    } else {
      choreographerEx?.addFrameCallback(this, 0L)
    }
  }

  override fun stop() {
    if (!started) {
      return
    }
    started = false
    lastFrameTime = 0L
    lastFrameThreadTime = 0L
    AppUtils.unregisterLifecycle(lifecycleCallback)
  }

  override fun doFrame(frameTimeNanos: Long) {
    if (!started) {
      return
    }
    val frameStartMs = SystemClock.uptimeMillis()
    val frameThreadStartMs = SystemClock.currentThreadTimeMillis()
    var dropStat: FrameStat? = null
    val lastFrameTime = this.lastFrameTime
    // First frame doesn't dispatch
    if (lastFrameTime > 0L) {
      dropStat = frameStatCache.apply {
        startTime = lastFrameTime
        // Example: a previous callback at 1000 ms and this one at 1320 ms give durationMs 320.
        // threadDurationMs is the same difference in this thread's CPU time.
        durationMs = frameStartMs - lastFrameTime
        threadDurationMs = frameThreadStartMs - lastFrameThreadTime
      }
    }
    dropStat?.let {
      // Closes the previous frame's trace mark before its end is dispatched. The matching enter
      // mark is set below for the new frame.
      AppMethodBeat.o(1048574)
      dispatchFrameEnd(it)
    }
    AppMethodBeat.i(1048574)
    dispatchFrameBegin()
    this.lastFrameTime = frameStartMs
    this.lastFrameThreadTime = frameThreadStartMs
    this.lastFrameInBackground = isBackground
    // No Choreographer callback is posted in the background, because run re-registers with
    // choreographerEx.
    if (!lastFrameInBackground) {
      try {
        Choreographer.getInstance().postFrameCallbackDelayed(this, 300L)
      } catch (e: Throwable) {
        Log.e("FrameMonitor", "postFrameCallback failed: ${e.message}")
      }
    }
  }

  override fun run() {
    // A callback still queued when the app returns to the foreground ends here; doFrame would
    // start a second Choreographer chain beside the one onEnterForeground posts.
    if (!isBackground) {
      return
    }
    // doFrame ignores its frameTimeNanos argument and reads the clocks itself.
    this.doFrame(0L)
    if (started) {
      backgroundFrameCount++
      choreographerEx?.addFrameCallback(this, 16L)
      // The limit is 10 * 60 * 60 / 300 = 120 background callbacks. The error is logged once until
      // onEnterForeground resets the counter and the flag.
      if (!hasLogBackgroundFrameError && backgroundFrameCount > 10 * 60 * 60 / 300) {
        hasLogBackgroundFrameError = true
        Log.e("FrameMonitor", "still doFrame in background, maybe animation not pause")
      }
    }
  }
}
