/*
 * Builds an Initializer, runs the caller's block on it to fill the settings builder, the
 * dispatcher's handlers and the plugin list, then passes the built settings, dispatcher and
 * plugins to ApmCore.init.
 */
package sg.bigo.apm

import android.app.Application
import sg.bigo.apm.base.AbstractPlugin
import sg.bigo.apm.stat.EventDispatcher

/**
 * Entry point of the monitors: APM.init(application) { settings...; registry.handlers...; addPlugin(...) }.
 */
object APM {

    class Initializer {
        val settings = ApmSettings.Builder()
        val registry = EventDispatcher()
        internal val plugins = ArrayList<AbstractPlugin>()

        fun addPlugin(plugin: AbstractPlugin) {
            plugins.add(plugin)
        }
    }

    @JvmStatic
    fun init(application: Application, block: Initializer.() -> Unit): ApmCore {
        val initializer = Initializer().apply(block)
        // ApmCore.init keeps the first core, so a later call's settings and plugins are dropped.
        return ApmCore.init(application, initializer.settings.build(), initializer.registry, initializer.plugins)
    }
}
