/*
 * Stores a kick reason code and hands it unchanged to each callback of the listener's wrapper.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnKickedSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val reason: Int,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onKicked(reason)
        }
    }
}
