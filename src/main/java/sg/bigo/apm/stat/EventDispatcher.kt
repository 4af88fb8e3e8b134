package sg.bigo.apm.stat

import android.content.Context
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.base.MonitorEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each plugin event to every registered handler, in the order they were added.
 */
class EventDispatcher {
    val handlers: MutableList<PluginEventHandler> = CopyOnWriteArrayList()

    fun setup(context: Context) {
        handlers.forEach { it.setup(context) }
    }

    fun dispatchEvent(plugin: AbstractPlugin, event: MonitorEvent) {
        handlers.forEach { it.onEvent(plugin, event) }
    }
}
