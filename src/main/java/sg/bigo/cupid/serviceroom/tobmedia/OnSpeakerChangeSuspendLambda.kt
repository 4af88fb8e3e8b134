/*
 * Forwards the captured speaker uid array, null included, to each callback of the listener's
 * wrapper.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnSpeakerChangeSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val uids: LongArray?,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onSpeakerChange(uids)
        }
    }
}
