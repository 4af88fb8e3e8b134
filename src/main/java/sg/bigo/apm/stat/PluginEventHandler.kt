/*
 * Contract for handling a plugin's monitor events, with setup taking an Android Context.
 */
package sg.bigo.apm.stat

import android.content.Context
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.base.MonitorEvent

interface PluginEventHandler {

    fun onEvent(plugin: AbstractPlugin, event: MonitorEvent)

    fun setup(context: Context)
}
