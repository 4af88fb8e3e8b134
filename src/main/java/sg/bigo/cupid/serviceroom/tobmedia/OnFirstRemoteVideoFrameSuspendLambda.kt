/*
 * Captures a uid, frame width, height and elapsed value, then delivers them unchanged to each
 * callback the wrapper holds when invoked.
 */
package sg.bigo.cupid.serviceroom.tobmedia

internal class OnFirstRemoteVideoFrameSuspendLambda(
    private val listener: AvEngineCallbackWrapperInitListener,
    private val uid: Long,
    private val width: Int,
    private val height: Int,
    private val elapsed: Int,
) {
    /**
     * The callback list is read here, not at construction.
     */
    fun invokeSuspend() {
        listener.wrapper.callbacks.forEach { callback ->
            callback.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        }
    }
}
