/*
 * Holds one error code and, when invoked, passes it to each callback in the listener's wrapper.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnErrorSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val err: Int,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onError(err)
        }
    }
}
