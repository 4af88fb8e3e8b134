/*
 * Carries only the listener; invoking it calls onRequestToken, with no arguments, on each wrapper
 * callback.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnRequestTokenSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onRequestToken()
        }
    }
}
