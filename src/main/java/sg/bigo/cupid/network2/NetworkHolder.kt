/*
 * Provides a shared network state listener that only logs each connectivity change, together with
 * the current network type.
 */
package sg.bigo.cupid.network2

import live.sg.bigo.svcapi.options.NetworkStateListener
import sg.bigo.common.NetworkUtils
import sg.bigo.log.Log

private object NetworkStateLogger : NetworkStateListener {
    override fun onNetworkStateChanged(connected: Boolean) {
        Log.i(
            "NetworkListener",
            "onNetworkStateChanged connect: $connected, current network: ${NetworkUtils.getNetworkType()}"
        )
    }
}

/**
 * The public getter exposes the private logger object only through the listener interface.
 */
val networkStateListener: NetworkStateListener
    get() = networkStateListenerHolder

private val networkStateListenerHolder = NetworkStateLogger
