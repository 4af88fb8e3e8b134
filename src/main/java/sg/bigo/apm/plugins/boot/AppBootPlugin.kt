/*
 * Builds a BootConfig by running the caller's lambda on a new builder, then hands it to the
 * start-time monitor to measure cold start.
 */
package sg.bigo.apm.plugins.boot

/**
 * 启动时间监控，自动计算冷启动时间
 */
class AppBootPlugin private constructor(config: BootConfig) : AppStartTimeMonitor(config) {

    constructor(config: BootConfig.Builder.() -> Unit) : this(BootConfig(BootConfig.Builder().apply(config)))

    override fun getName(): String = "AppBootPlugin"

    companion object

}
