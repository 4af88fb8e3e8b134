package sg.bigo.dynamic.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Runs onChanged for every connectivity change it receives.
 */
class NetWorkStateReceiver(private val onChanged: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        onChanged()
    }
}
