/*
 * Bridges a protocol callback to a suspended coroutine. On a reply the continuation is resumed
 * with the protocol, and on a timeout the request is logged and the continuation is resumed with
 * null, so a caller waiting on it always gets a result.
 */
package sg.bigo.cupid.serviceroom.contributionrank

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

internal open class UserContriRankCallback<T : IProtocol>(
    private val continuation: CancellableContinuation<Any?>,
    private val protoSource: ProtoSourceHelper,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) : RequestUICallback<T>() {

    /**
     * Resumes with whatever protocol arrives, null included, and the caller narrows the Any? value
     * to the response type.
     */
    override fun onUIResponse(protocol: T?) {
        continuation.resume(protocol)
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // A timed-out request resumes with null unless it was already cancelled
        if (continuation.isCancelled) return
        continuation.resume(null)
    }
}
