package sg.bigo.apm.plugins.trace.matrix

/**
 * Settings of the method trace: the frame cost from which a frame's methods are analysed, the reports a day and
 * per stack, and whether it logs what it does.
 */
class MethodTraceConfig(builder: Builder) {
    @JvmField
    val debug: Boolean = builder.enabled

    @JvmField
    val frameThreshold: Int = builder.thresholdMs

    @JvmField
    val dailyReportLimit: Int = builder.dailyReportLimit

    @JvmField
    val stackReportLimit: Int = builder.stackReportLimit

    class Builder {
        internal var enabled = false
        internal var thresholdMs = 1000
        internal var dailyReportLimit = 10
        internal var stackReportLimit = 2

        fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun setThresholdMs(ms: Int) = apply { thresholdMs = ms }
    }
}
