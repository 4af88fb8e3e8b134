package sg.bigo.apm.plugins.uiblock

import org.json.JSONObject
import sg.bigo.apm.ApmCore

/**
 * Settings of the UI-block monitor: the shortest block reported, whether stacks and traces are
 * collected, and its dynamic config ("ui-block" false turns it off).
 */
class BlockConfig(builder: Builder) {
    @JvmField
    val blockThreshold: Int = builder.thresholdMs

    @JvmField
    val dumpTraceEnabled: Boolean = builder.collectStack

    val jsonConfig: Lazy<JSONObject?> = lazy { ApmCore.getInstance()?.config?.getDynamicConfig("UIBlockMonitor") }

    class Builder {
        internal var collectStack = true
        internal var thresholdMs = 1000

        fun setCollectStack(collect: Boolean) = apply { collectStack = collect }

        fun setThresholdMs(ms: Int) = apply { thresholdMs = ms }
    }
}
