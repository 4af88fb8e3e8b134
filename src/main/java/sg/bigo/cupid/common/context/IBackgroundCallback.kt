package sg.bigo.cupid.common.context

/**
 * Told by [Background] when the app's last visible activity stops and when one comes back.
 */
interface IBackgroundCallback {
    fun onBackground()

    fun onForeground()
}
