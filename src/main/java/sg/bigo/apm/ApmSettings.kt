/*
 * Holds monitoring configuration: callers set fields on a mutable Builder, then build() copies
 * them once into an immutable settings object. Defaults are release mode, an empty output
 * directory, no config provider and every flag off.
 */
package sg.bigo.apm

import org.json.JSONObject
import sg.bigo.apm.base.IDynamicConfigProvider

class ApmSettings private constructor(builder: Builder) {
    @JvmField
    val mode: Mode
    val outputDir: String

    private val configProvider: IDynamicConfigProvider?

    fun getDynamicConfig(plugin: String): JSONObject? {
        return configProvider?.provide()
    }

    val isTestMode: Boolean
        get() = mode == Mode.TEST

    val isReleaseMode: Boolean
        get() = mode == Mode.RELEASE

    val isAnalyseEnabled = builder.analyseEnabled
    val isCrashHandlerEnabled = builder.crashHandlerEnabled
    val isMemInfoDisabled = builder.memInfoDisabled

    init {
        this.mode = builder.mode
        this.configProvider = builder.configProvider
        this.outputDir = builder.outputDir
    }

    class Builder {
        var mode = Mode.RELEASE
        var configProvider: IDynamicConfigProvider? = null
        var outputDir = ""
        var analyseEnabled = false
        var crashHandlerEnabled = false
        var memInfoDisabled = false

        fun build() = ApmSettings(this)
    }
}
