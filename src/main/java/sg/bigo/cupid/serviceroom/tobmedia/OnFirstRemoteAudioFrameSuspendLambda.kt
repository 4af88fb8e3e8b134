/*
 * Captures a remote uid and elapsed value, then hands both to each wrapper callback's
 * first-audio-frame handler when invoked.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnFirstRemoteAudioFrameSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val uid: Long,
    private val elapsed: Int,
) {
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onFirstRemoteAudioFrame(uid, elapsed)
        }
    }
}
