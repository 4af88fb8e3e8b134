/*
 * Holds one slow-method record and turns its fields into string pairs for reporting, with a
 * readable dump through toString.
 */
package sg.bigo.apm.plugins.trace.matrix

import sg.bigo.apm.base.IMap
import sg.bigo.apm.base.MonitorEvent

class SlowMethodStat : MonitorEvent(), IMap {

    override fun getTitle() = "SlowMethod"

    // 堆栈Key
    var stackKey: String = ""
    // 耗时
    var stackCost: Long = 0L

    /**
     * Kept as text and copied unchanged into the map under cpu_usage.
     */
    var cpuUsage: String = ""

    /**
     * Defaults to empty, so an unset scene is reported as an empty string.
     */
    var scene: String = ""

    var primaryStack: String = ""

    var traceStack: String = ""

    var frameTime : Long = 0

    var stackSize: Int = 0

    var stackFilterCount: Int = 0

    var stackFallbackSize: Int = 0

    var isForeground = false

    /**
     * Builds a fresh map on each call with a fixed tag; numbers and the flag become strings, e.g.
     * stackCost 250 gives "250" and isForeground gives "true" or "false".
     */
    override fun toMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["tag"] = "Trace_EvilMethod"
        map["cpu_usage"] = cpuUsage
        map["scene"] = scene
        map["stack_cost"] = stackCost.toString()
        map["stack_key"] = stackKey
        map["primary_stack"] = primaryStack
        map["trace_stack"] = traceStack
        map["stack_size"] = stackSize.toString()
        map["stack_filter_count"] = stackFilterCount.toString()
        map["stack_fallback_size"] = stackFallbackSize.toString()
        map["foreground"] = isForeground.toString()
        return map
    }

    override fun toString(): String {
        return "SlowMethodStat(stackKey='$stackKey', stackCost=$stackCost, cpuUsage='$cpuUsage', scene='$scene', primaryStack='$primaryStack', traceStack='$traceStack', stackSize=$stackSize, stackFilterCount=$stackFilterCount, stackFallbackSize=$stackFallbackSize, isForeground=$isForeground)"
    }
}
