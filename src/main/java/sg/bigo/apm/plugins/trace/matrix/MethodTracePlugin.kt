/*
 * Watches frame timings from FrameMonitorHolder and, when a frame runs longer than the configured
 * threshold, snapshots AppMethodBeat's method records for that frame and posts a ReportTask to
 * Matrix's default handler thread. setup registers the plugin as a frame observer, and start and
 * stop switch the monitor and AppMethodBeat dispatching on and off. Each frame is bracketed:
 * onFrameBegin masks an index, and onFrameEnd copies data from that index and releases it.
 * onBackground drops any open index and pauses dispatching while the app is hidden. setup must run
 * before frames end, since it starts the thread that onFrameEnd posts to.
 */
package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.os.Build

import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.util.MatrixHandlerThread

import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.plugins.trace.matrix.core.FrameObserver
import sg.bigo.apm.plugins.trace.matrix.core.FrameMonitorHolder
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectField
import sg.bigo.apm.plugins.trace.matrix.reflect.reflectMethod
import sg.bigo.apm.util.AppUtils

class MethodTracePlugin private constructor(private val config: MethodTraceConfig) : AbstractPlugin(), FrameObserver {

    /**
     * Mask for the frame now being drawn. It is null when no frame is open or when time updates
     * were paused at frame start, and it is always released before being dropped.
     */
    private var indexRecord: AppMethodBeat.IndexRecord? = null

    init {
        // The flag lives in the companion, so each construction overwrites it and the most
        // recently built plugin's setting applies.
        Companion.debug = config.debug
    }

    constructor(block: MethodTraceConfig.Builder.() -> Unit) : this(MethodTraceConfig(MethodTraceConfig.Builder().apply(block)))

    override fun setup(context: Context): Boolean {
        if (!supported) {
            return false
        }
        // Registers for frame callbacks; sampling itself waits for start(). Matrix's default thread, which analyses
        // slow frames, is started here: its handler exists only once the thread does.
        FrameMonitorHolder.instance.frameObservers.add(this)
        MatrixHandlerThread.getDefaultHandlerThread()
        return true
    }

    override fun start() {
        if (!supported) {
            return
        }
        started = true
        FrameMonitorHolder.instance.start()
        if (!AppUtils.isInBackground()) {
            // Dispatching starts only in the foreground; if the app is in the background,
            // onBackground(false) starts it later. If reflection finds no method, the call is
            // skipped.
            reflectMethod(AppMethodBeat.getInstance(), "dispatchBegin")?.invoke(null)
        }
    }

    override fun stop() {
        if (!supported) {
            return
        }
        started = false
        FrameMonitorHolder.instance.stop()
        reflectMethod(AppMethodBeat.getInstance(), "dispatchEnd")?.invoke(null)
    }

    override fun getName(): String = "MethodTracePlugin"

    override fun onFrameBegin() {
        // Releases a mask left over when onFrameEnd never ran for the previous frame.
        indexRecord?.release()
        indexRecord = null
        // A null reflection result counts as not paused, so masking still happens.
        if (!(reflectField<Boolean>(AppMethodBeat.getInstance(), "isPauseUpdateTime") == true)) {
            indexRecord = AppMethodBeat.getInstance().maskIndex("MethodTracePlugin#onFrameBegin")
        }
    }

    override fun onFrameEnd(frameStat: FrameStat) {
        val index = indexRecord ?: return
        try {
            // The comparison is strict: with a threshold of 700, a frame of exactly 700 ms is not
            // reported.
            if (frameStat.durationMs > config.frameThreshold && !(reflectField<Boolean>(AppMethodBeat.getInstance(), "isPauseUpdateTime") == true)) {
                // The records are copied on this thread before posting, while the mask is still
                // held.
                val ls = AppMethodBeat.getInstance().copyData(index)
                val visibleScene = AppMethodBeat.getVisibleScene()
                MatrixHandlerThread.getDefaultHandler().post(
                    ReportTask(
                        FrameStat(frameStat.startTime, frameStat.durationMs, frameStat.threadDurationMs),
                        ls,
                        visibleScene,
                        config
                    )
                )
            }
        } finally {
            // Runs even if copying or posting throws, so the mask is never leaked.
            index.release()
        }
        // Cleared so that a later onFrameEnd without a matching onFrameBegin returns early.
        indexRecord = null
    }

    override fun onBackground(isBackground: Boolean) {
        if (isBackground) {
            // Going to the background discards the half-finished frame without reporting it.
            indexRecord?.release()
            indexRecord = null
            reflectMethod(AppMethodBeat.getInstance(), "dispatchEnd")?.invoke(null)
        } else {
            reflectMethod(AppMethodBeat.getInstance(), "dispatchBegin")?.invoke(null)
        }
    }

    companion object {
        @JvmStatic
        var debug = false
            get() {
                return field
            }
            private set

        @JvmStatic
        @Volatile
        var started = false
            get() {
                return field
            }
            private set

        /**
         * True only above API 16, that is, from API 17 up.
         */
        val supported = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
    }
}
