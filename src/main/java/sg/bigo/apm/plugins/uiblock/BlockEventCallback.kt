package sg.bigo.apm.plugins.uiblock

import sg.bigo.apm.base.MonitorEvent

/**
 * Receives the block and ANR events that the samplers report.
 */
interface BlockEventCallback {
    fun onEvent(event: MonitorEvent)
}
