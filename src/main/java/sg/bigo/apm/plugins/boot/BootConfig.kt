package sg.bigo.apm.plugins.boot

/**
 * Settings of the cold-start monitor: when the app started (elapsedRealtime) and the page
 * counters whose target count marks the end of the boot.
 */
class BootConfig(builder: Builder) {
    val startTime: Long = builder.startTime
    val pageCounters: List<BootPageCounter> = builder.pageCounters

    class Builder {
        internal var startTime = 0L
        internal var pageCounters: List<BootPageCounter> = emptyList()

        fun setStartTime(time: Long) = apply { startTime = time }

        fun setPageCounters(counters: List<BootPageCounter>) = apply { pageCounters = counters }
    }
}
