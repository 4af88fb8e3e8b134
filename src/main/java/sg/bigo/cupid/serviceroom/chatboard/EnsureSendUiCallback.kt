/*
 * Adapts a request callback to a suspended coroutine, so the waiting caller gets either the reply
 * or null once the request ends.
 */
package sg.bigo.cupid.serviceroom.chatboard

import kotlinx.coroutines.CancellableContinuation
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

// Resumes the waiting coroutine with the response, or with null on timeout.
class EnsureSendUiCallback(private val continuation: CancellableContinuation<IProtocol?>,private val helper:ProtoSourceHelper,private val request: IProtocol,private val resUri:Int?,private val
params:SendOptions) :RequestUICallback<IProtocol>(){
    override fun onUIResponse(protocol: IProtocol?) {
        // Any response, even null, resumes as a success, so the caller never sees an exception
        // from here.
        continuation.resumeWith(Result.success(protocol))
    }

    override fun onUITimeout() {
        Log.e("ProtoSourceHelperEx",request.toString() + ", time out")
        // A continuation that is already cancelled must not be resumed again, so in that case the
        // timeout only logs.
        if (continuation.isCancelled) {
            return
        } else {
            continuation.resumeWith(Result.success(null))
        }
    }
}
