/*
 * Links a UI-thread request callback to a suspended coroutine. A response resumes the continuation
 * with that response, and a timeout resumes it with null unless the coroutine was already
 * cancelled.
 */
package sg.bigo.cupid.serviceroom.matchgame

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

open class ProtoRequestCallbackA<T : IProtocol>(
    private val continuation: CancellableContinuation<T?>,
    private val protoSourceHelper: ProtoSourceHelper,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) : RequestUICallback<T>() {
    /**
     * Resumes with the response as delivered, which may itself be null.
     */
    override fun onUIResponse(response: T?) {
        continuation.resume(response)
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // A cancelled coroutine only gets the timeout log line.
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
