/*
 * Holds the microphone enabled flag and, when invoked, reports it to every callback registered on
 * the listener's wrapper.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnMicrophoneEnabledSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val enabled: Boolean,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onMicrophoneEnabled(enabled)
        }
    }
}
