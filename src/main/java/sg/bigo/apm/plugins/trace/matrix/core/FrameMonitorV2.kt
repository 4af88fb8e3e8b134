/*
 * Reports frame timing by inserting run as a Runnable into the Choreographer's animation callback
 * queue through a reflected method. Each run reports the interval since the previous run, then
 * queues itself again 16 ms after its own start. Separately, checkFrameCallback is posted on the
 * Choreographer every 300 ms while started and in the foreground, and hasPostCheckFrame keeps at
 * most one copy pending. On entering the background, the check frame is removed and a
 * DiffTimerChecker may be prepared; background runs then call its check. stop clears the
 * timestamps, so the first run after a restart only opens a new interval.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.TargetApi
import android.os.Build
import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import sg.bigo.apm.util.ActivityLifecycleAdapter
import sg.bigo.apm.util.AppUtils
import sg.bigo.log.Log

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
internal class FrameMonitorV2 constructor(
  private val choreographer: Choreographer,
  private val callbackQueueLock: Any,
  private val animationQueue: Any,
  private val addAnimationQueue: Method
) : AbstractFrameMonitor(), Runnable {
  private var started = false
  @Volatile
  private var isBackground = false
  @Volatile
  private var lastFrameTime = 0L
  private var lastFrameThreadTime = 0L
  private var tryCreateCheckerCount = 0
  private var diffTimerChecker: DiffTimerChecker? = null
  private val lifecycleCallback = LifecycleCallback()
  /**
   * Set while checkFrameCallback is queued. It stops postCheckFrame from posting a second copy.
   */
  @Volatile
  private var hasPostCheckFrame = false
  private var backgroundFrameCount = 0
  private var hasLogBackgroundFrameError = false
  private val frameStatCache = FrameStat(0L, 0L, 0L)
  private val checkFrameCallback = Choreographer.FrameCallback {
    // The flag is cleared on delivery so that the repost below is allowed.
    hasPostCheckFrame = false
    if (started && !isBackground) {
      postCheckFrame(300L)
    }
  }

  private inner class LifecycleCallback : ActivityLifecycleAdapter() {
    override fun onEnterBackground() {
      isBackground = true
      removeCheckFrame()
      if (diffTimerChecker == null) {
        tryCreateCheckerCount++
        if (tryCreateCheckerCount < 3) {
          diffTimerChecker = createDiffTimerChecker()
        }
      }
      diffTimerChecker?.let { checker ->
        try {
          // The reference is cleared first and set only when the reflected visibility field reads
          // false. A visible root, or a missing activity or content view, leaves it null.
          checker.viewRootImplRef = null
          AppUtils.getCurrentActivity()?.findViewById<View>(android.R.id.content)
            ?.let { decor ->
              val viewRootImpl = checker.viewRootImplMethod.invoke(decor)
              val visible = checker.visibleField.getBoolean(viewRootImpl)
              if (!visible) {
                checker.viewRootImplRef = WeakReference(viewRootImpl)
              }
            }
        } catch (e: Throwable) {
          Log.e("FrameMonitorHolder", "get ViewRootImpl failed: ${e.message}")
        }
      }
      dispatchBackground(true)
    }

    override fun onEnterForeground() {
      isBackground = false
      backgroundFrameCount = 0
      hasLogBackgroundFrameError = false
      if (started) {
        // force posts even if postCheckFrame would otherwise skip. Note that the background flag
        // was cleared just above.
        postCheckFrame(0L, true)
      }
      diffTimerChecker?.let { checker ->
        checker.hasPostDelayCheck = false
        // Drops a checker run still pending on the main handler so it does not fire after
        // returning to the foreground.
        MatrixHandlerThread.getDefaultMainHandler().removeCallbacks(checker)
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
    // Queued even when the app starts in the background. By contrast, the check frame posted next
    // is skipped in that case.
    addFrameCallback(this, SystemClock.uptimeMillis())
    postCheckFrame(0L)
  }

  override fun stop() {
    if (!started) {
      return
    }
    started = false
    lastFrameTime = 0L
    lastFrameThreadTime = 0L
    removeCheckFrame()
    AppUtils.unregisterLifecycle(lifecycleCallback)
  }

  private fun postCheckFrame(delay: Long, force: Boolean = false) {
    if (!started) {
      return
    }
    // Without force, a pending check frame or the background state skips the post.
    if (!force && (hasPostCheckFrame || isBackground)) {
      return
    }
    hasPostCheckFrame = true
    choreographer.postFrameCallbackDelayed(checkFrameCallback, delay)
  }

  private fun removeCheckFrame() {
    choreographer.removeFrameCallback(checkFrameCallback)
    hasPostCheckFrame = false
  }

  private fun addFrameCallback(callback: Runnable, time: Long) {
    try {
      // The queue is shared with the Choreographer, so insertion holds callbackQueueLock. A failed
      // invoke is only logged, and that call queues nothing.
      synchronized(callbackQueueLock) {
        addAnimationQueue.invoke(animationQueue, time, callback, null)
      }
    } catch (e: Throwable) {
      Log.e("FrameMonitor", "addFrameCallback failed: ${e.message}")
    }
  }

  override fun run() {
    if (!started) {
      return
    }
    val frameStartMs = SystemClock.uptimeMillis()
    val frameThreadStartMs = SystemClock.currentThreadTimeMillis()
    var dropStat: FrameStat? = null
    if (lastFrameTime > 0L) {
      dropStat = frameStatCache.apply {
        startTime = lastFrameTime
        // Example: a previous run at 5000 ms and this one at 5030 ms give durationMs 30.
        // threadDurationMs is the same difference in this thread's CPU time.
        durationMs = frameStartMs - lastFrameTime
        threadDurationMs = frameThreadStartMs - lastFrameThreadTime
      }
    }
    dropStat?.let {
      AppMethodBeat.o(1048574)
      dispatchFrameEnd(it)
    }
    if (isBackground) {
      backgroundFrameCount++
      if (!hasLogBackgroundFrameError && backgroundFrameCount > 10 * 60 * 60 / 300) {
        hasLogBackgroundFrameError = true
        Log.e("FrameMonitor", "still doFrame in background, maybe animation not pause")
      }
      // Called on every background run, but only if a checker was created.
      diffTimerChecker?.check()
    }
    AppMethodBeat.i(1048574)
    dispatchFrameBegin()
    // Due 16 ms after this run began; for example, a run starting at 5000 ms queues the next one
    // for 5016 ms. A return at the started check ends this chain.
    addFrameCallback(this, frameStartMs + 16)
    lastFrameTime = frameStartMs
    lastFrameThreadTime = frameThreadStartMs
  }
}
