/*
 * Sends a uid conversion request carrying this app's id, then suspends until ProtoSendCallback
 * resumes it with the response, or with null on timeout. If the caller is cancelled first, the
 * pending request is cancelled by its response uri and sequence number.
 */
package sg.bigo.cupid.servicelikeelite.uidconverter

import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicelikeelite.uidconverter.proto.PCS_UidConversionRes
import sg.bigo.cupid.servicelikeelite.uidconverter.proto.UidConversionReq
import sg.bigo.log.Log

private const val TAG = "LikeeLiteProtoHelper"

/**
 * 向服务器发送获取uid的proto
 */
suspend fun sendGetLikeeUid(): PCS_UidConversionRes? {
    val req = UidConversionReq()
    req.appId = ProtoConfig.getAppId()

    val protoSource = ProtoSourceHelper.getInstance()
    val resUri: Int? = PCS_UidConversionRes.resUri
    val params = defaultParam
    // The coroutine stays suspended until the callback resumes it. The same params object goes to
    // both ensureSend and the callback, so they share one set of send options.
    val res = suspendCancellableCoroutine<PCS_UidConversionRes?> { continuation ->
        // drop the pending request when the caller is cancelled
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
            // With no resUri there is nothing to cancel by, so only the log line is written.
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, req.seq())
            }
        }
        protoSource.ensureSend(req, ProtoSendCallback(continuation, protoSource, req, resUri, params), params)
    }
    Log.i(TAG, "sendGetLikeeUid res -> $res")
    return res
}
