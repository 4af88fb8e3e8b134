/*
 * Turns a callback-style protocol reply into a coroutine result: a response resumes the suspended
 * caller with that reply, and a timeout logs the request and resumes the caller with null, so the
 * awaiting code gets either the response or null.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

class SendRequestCallback<T : IProtocol>(
        private val continuation: CancellableContinuation<T?>,
        private val protoSourceHelper: ProtoSourceHelper,
        private val request: T,
        private val resUri: Int?,
        private val params: SendOptions
) : RequestUICallback<T>() {


    override fun onUIResponse(res: T?) {
        AppMethodBeat.i(43140)
        continuation.resume(res)
        AppMethodBeat.o(43140)
    }

    override fun onUITimeout() {
        AppMethodBeat.i(43141)
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // No null is delivered when the waiting coroutine was already cancelled.
        if (continuation.isCancelled) {
            AppMethodBeat.o(43141)
            return
        }
        continuation.resume(null)
        AppMethodBeat.o(43141)
    }

}
