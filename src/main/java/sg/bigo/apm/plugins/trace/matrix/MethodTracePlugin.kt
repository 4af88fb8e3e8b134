package sg.bigo.apm.plugins.trace.matrix

import android.content.Context
import android.os.Build

import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.matrix.trace.utils.HandlerThreadPool

import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.plugins.trace.matrix.core.FrameObserver
import sg.bigo.apm.plugins.trace.matrix.core.FrameMonitorHolder
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat
import sg.bigo.apm.util.AppUtils

class MethodTracePlugin private constructor(private val config: MethodTraceConfig) : AbstractPlugin(), FrameObserver {

    private var indexRecord: AppMethodBeat.IndexRecord? = null

    init {
        Companion.debug = config.debug
    }

    constructor(block: MethodTraceConfig.Builder.() -> Unit) : this(MethodTraceConfig(MethodTraceConfig.Builder().apply(block)))

    override fun setup(context: Context): Boolean {
        if (!supported) {
            return false
        }
        // Registers for frame callbacks; sampling itself waits for start().
        FrameMonitorHolder.getInstance2().frameObservers.add(this)
        return true
    }

    override fun start() {
        if (!supported) {
            return
        }
        started = true
        FrameMonitorHolder.getInstance2().start()
        // Method recording begins only in the foreground; onBackground switches it on and off
        // later.
        if (!AppUtils.isInBackground()) {
            AppMethodBeat.dispatchBegin()
        }
    }

    override fun stop() {
        if (!supported) {
            return
        }
        started = false
        FrameMonitorHolder.getInstance2().stop()
        AppMethodBeat.dispatchEnd()
    }

    override fun getName(): String = "MethodTracePlugin"

    override fun onFrameBegin() {
        // Drops a mask left over when the previous frame never reached onFrameEnd.
        indexRecord?.release()
        indexRecord = null
        // While updates are paused no mask is taken, so the matching onFrameEnd returns early.
        if (!AppMethodBeat.isPauseUpdateTime()) {
            indexRecord = AppMethodBeat.getInstance().maskIndex("MethodTracePlugin#onFrameBegin")
        }
    }

    override fun onFrameEnd(frameStat: FrameStat) {
        val index = indexRecord ?: return
        try {
            if (frameStat.costTime > config.frameThreshold && !AppMethodBeat.isPauseUpdateTime()) {
                // Copies the masked range now, before the finally block releases it.
                val ls = AppMethodBeat.getInstance().copyData(index)
                val visibleScene = AppMethodBeat.getVisibleScene()
                // A new FrameStat is posted so the task keeps its own values, not the instance
                // passed in.
                HandlerThreadPool.getDefaultHandler().post(
                    ReportTask(
                        FrameStat(frameStat.startTime, frameStat.costTime, frameStat.endTime),
                        ls,
                        visibleScene,
                        config
                    )
                )
            }
        } finally {
            // Runs even if copying or posting throws, so the mask is not held past this frame.
            index.release()
        }
        indexRecord = null
    }

    override fun onBackground(isBackground: Boolean) {
        if (isBackground) {
            indexRecord?.release()
            indexRecord = null
            AppMethodBeat.dispatchEnd()
        } else {
            AppMethodBeat.dispatchBegin()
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

        val supported = Build.VERSION.SDK_INT > 16
    }
}
