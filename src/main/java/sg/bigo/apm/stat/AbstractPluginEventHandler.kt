package sg.bigo.apm.stat

import android.content.Context

/**
 * A PluginEventHandler that needs no set-up.
 */
abstract class AbstractPluginEventHandler : PluginEventHandler {
    override fun setup(context: Context) {
    }
}
