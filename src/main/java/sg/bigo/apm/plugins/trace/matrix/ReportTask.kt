/*
 * Rebuilds a method stack from the trace buffer recorded during one slow frame, trims it, renders
 * it as report and logcat text, and fills a SlowMethodStat from it and the frame's timings. The
 * stat is logged in debug mode and dispatched as the MethodTracePlugin's event only when
 * ReportStrategy.shouldReport accepts it and a core holding that plugin exists.
 */
package sg.bigo.apm.plugins.trace.matrix

import com.tencent.matrix.trace.items.MethodItem
import com.tencent.matrix.trace.util.TraceDataUtils
import com.tencent.matrix.trace.util.Utils
import java.util.LinkedList
import sg.bigo.apm.ApmCore
import sg.bigo.apm.plugins.trace.matrix.core.FrameStat
import sg.bigo.apm.util.AppUtils
import sg.bigo.log.Log

/**
 * Turns the methods recorded during a slow frame into a SlowMethodStat (its stack, key and cost) and reports it
 * when ReportStrategy lets it through.
 */
class ReportTask(
    private val frameStat: FrameStat,
    private val data: LongArray,
    private val scene: String?,
    private val config: MethodTraceConfig
) : Runnable {

    override fun run() {
        val stack = LinkedList<MethodItem>()
        var filterCount = 0
        var fallbackSize = 0
        if (data.isNotEmpty()) {
            TraceDataUtils.structuredDataToStack(data, stack, true, frameStat.startTime + frameStat.durationMs)
            TraceDataUtils.trimStack(stack, MAX_STACK, object : TraceDataUtils.IStructuredDataFilter {
                // filterCount keeps the last round seen, for the stat. With 5 ms cycles, round 3
                // drops methods under 15 ms, and round 60, the cap given by getFilterMaxCount,
                // drops those under 300 ms.
                override fun isFilter(during: Long, filterCount2: Int): Boolean {
                    // Methods shorter than filterCount update cycles are dropped; each round raises the bar.
                    filterCount = filterCount2
                    return during < filterCount2 * TIME_UPDATE_CYCLE_MS
                }

                override fun getFilterMaxCount(): Int = MAX_FILTER_COUNT

                // Removes every item from index min(size, 30) onward, so at most 30 items stay.
                // The size passed in is kept as the stat's fallback size.
                override fun fallback(stack: MutableList<MethodItem>, size: Int) {
                    fallbackSize = size
                    val iterator = stack.listIterator(Math.min(size, MAX_STACK))
                    while (iterator.hasNext()) {
                        iterator.next()
                        iterator.remove()
                    }
                }
            })
        }
        val reportBuilder = StringBuilder()
        val logcatBuilder = StringBuilder()
        // The cost is never below the frame's own duration: a 1200 ms frame whose rendered stack
        // costs 900 gives 1200.
        val stackCost = Math.max(frameStat.durationMs, TraceDataUtils.stackToString(stack, reportBuilder, logcatBuilder))
        val stat = SlowMethodStat().apply {
            stackKey = TraceDataUtils.getTreeKey(stack, stackCost)
            this.stackCost = stackCost
            cpuUsage = Utils.calculateCpuUsage(frameStat.threadDurationMs, frameStat.durationMs)
            this.scene = scene ?: ""
            traceStack = reportBuilder.toString()
            // The first line of the report text, or all of it when it has no newline.
            primaryStack = traceStack.substringBefore('\n')
            frameTime = frameStat.durationMs
            stackSize = stack.size
            stackFilterCount = filterCount
            stackFallbackSize = fallbackSize
            isForeground = !AppUtils.isInBackground()
        }
        if (config.debug) {
            Log.i("MethodTracePlugin", "slow frame $stat\n$logcatBuilder")
        }
        if (ReportStrategy.shouldReport(stat, config)) {
            val core = ApmCore.getInstance() ?: return
            core.getPlugin(MethodTracePlugin::class.java)?.let { core.eventDispatcher.dispatchEvent(it, stat) }
        }
    }

    companion object {
        private const val MAX_STACK = 30
        private const val MAX_FILTER_COUNT = 60
        private const val TIME_UPDATE_CYCLE_MS = 5
    }
}
