package sg.bigo.cupid.serviceroom.chatboard

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.SendOptions
import sg.bigo.log.Log
import sg.bigo.svcapi.IProtocol

// Runs when the waiting coroutine is cancelled; drops the pending response handler for the request.
class ProtoSourceCancelHandler(private val helper:ProtoSourceHelper,private val request: IProtocol,private val resUri:Int?,private val
                               params:SendOptions):(Throwable?)->Unit{
    /**
     * Removes the pending entry keyed by the response uri and request seq. With a null resUri, it
     * only logs.
     */
    override fun invoke(p1: Throwable?) {
        Log.e("ProtoSourceHelperEx", "cancel request: $request")
        resUri?.let {
            ProtoSourceHelper.removeSendWithSeq(it,request.seq());
        }
    }

}
