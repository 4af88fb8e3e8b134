/*
 * Bridges a request callback to a cancellable continuation, so the suspended caller gets either
 * the reply or null. A response resumes it with the received protocol, and a timeout resumes it
 * with null.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

@Suppress("FunctionName")
internal class EnsureSendResponseCallback(
    private val continuation: CancellableContinuation<IProtocol?>,
    private val protoSourceHelper: ProtoSourceHelper?,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) : RequestUICallback<IProtocol>() {

    override fun onUIResponse(protocol: IProtocol?) {
        AppMethodBeat.i(42231)
        continuation.resume(protocol)
        AppMethodBeat.o(42231)
    }

    override fun onUITimeout() {
        AppMethodBeat.i(42232)
        Log.e("ProtoSourceHelperEx", "$request, time out")
        // On timeout, a continuation that is already cancelled is left alone rather than resumed
        // with null.
        if (continuation.isCancelled) {
            AppMethodBeat.o(42232)
            return
        }
        continuation.resume(null as IProtocol?)
        AppMethodBeat.o(42232)
    }
}
