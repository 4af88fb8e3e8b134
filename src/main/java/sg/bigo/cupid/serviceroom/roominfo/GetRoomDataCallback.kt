/*
 * Lets a coroutine wait on a room-data request: when the request's UI callback fires, it resumes
 * the stored continuation with the response, or with null on timeout unless the coroutine was
 * already cancelled.
 */
package sg.bigo.cupid.serviceroom.roominfo

import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class GetRoomDataCallback constructor(
    private val continuation: CancellableContinuation<IProtocol?>,
    private val protoSourceHelper: ProtoSourceHelper,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) :
    RequestUICallback<IProtocol>() {
    /**
     * The response goes through even when it is null, so a null result can come from this method
     * as well as from a timeout.
     */
    override fun onUIResponse(protocol: IProtocol?) {
        continuation.resumeWith(Result.success(protocol))
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // A coroutine that is already cancelled has nothing waiting for a result, so a timeout
        // after cancellation is only logged.
        if (continuation.isCancelled) {
            return
        }
        continuation.resumeWith(Result.success(null))
    }
}
