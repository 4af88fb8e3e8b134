/*
 * Lets a coroutine suspend on a callback-style protocol request: the network layer reports back
 * through one of the two UI callbacks, and both complete the same continuation with a response or
 * null.
 */
package sg.bigo.cupid.serviceroom.roomoperate

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

/**
 * Resumes the continuation with the response, or with null on timeout.
 */
public class EnsureSendCallback14(
    public val continuation: CancellableContinuation<IProtocol?>,
    public val protoSourceHelper: ProtoSourceHelper,
    public val request: IProtocol,
    public val resUri: Int?,
    public val params: SendOptions
) : RequestUICallback<IProtocol>() {
  /**
   * Resumes with whatever arrived, null included, so a null reply and a timeout look the same to
   * the caller.
   */
  override fun onUIResponse(res: IProtocol?) {
    AppMethodBeat.i(43150)
    continuation.resumeWith(Result.success(res))
    AppMethodBeat.o(43150)
  }

  override fun onUITimeout() {
    AppMethodBeat.i(43151)
    Log.e("ProtoSourceHelperEx", "$request, time out")
    // Once the coroutine has been cancelled, nothing waits on the continuation, so only the log
    // entry is kept.
    if (continuation.isCancelled) {
      AppMethodBeat.o(43151)
      return
    }
    continuation.resumeWith(Result.success(null))
    AppMethodBeat.o(43151)
  }
}
