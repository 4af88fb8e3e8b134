/*
 * Cancellation handler for a suspended protocol send: when invoked it logs the cancelled request
 * and, if a response URI was given, removes the pending send stored under that URI and the
 * request's sequence number.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

@Suppress("FunctionName")
internal class EnsureSendCancelHandler(
    private val protoSourceHelper: ProtoSourceHelper?,
    private val request: IProtocol,
    private val resUri: Int?,
    private val params: SendOptions
) : Function1<Throwable?, Unit> {

    override fun invoke(p1: Throwable?) {
        AppMethodBeat.i(42230)

        Log.e("ProtoSourceHelperEx", "cancel request: $request")
        // A null resUri skips the removal, and the trace exit below still pairs with the entry.
        resUri?.run {
            ProtoSourceHelper.removeSendWithSeq(resUri, request.seq())
            AppMethodBeat.o(42230)
            return
        }
        AppMethodBeat.o(42230)

    }
}
