/*
 * Two suspend functions send contribution-rank requests for the current room and wait for the
 * reply. Each one fills a request with roomEntity.roomId and suspends in
 * suspendCancellableCoroutine. It sends through ensureSend with a callback subclass that resumes
 * the continuation, then casts the Any? result to its response type, which is null after a
 * timeout.
 */
package sg.bigo.cupid.serviceroom.contributionrank

import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.serviceroom.contributionrank.proto.GetRoomUserContriRankInfoReq
import sg.bigo.cupid.serviceroom.contributionrank.proto.PCS_GetRoomUserContriRankInfoRes
import sg.bigo.cupid.serviceroom.contributionrank.proto.GetRoomUserMicContriRankInfoReq
import sg.bigo.cupid.serviceroom.contributionrank.proto.PCS_GetRoomUserMicContriRankInfoRes
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.log.Log

suspend fun sendRoomUserMicContriRankInfoReq(): PCS_GetRoomUserMicContriRankInfoRes? {
    // Because requestUri stays null, the cancellation handler only logs and never calls
    // removeSendWithSeq.
    val requestUri: Int? = null
    val req = GetRoomUserMicContriRankInfoReq()
    req.roomId = roomEntity.roomId
    val pHelper = ProtoSourceHelper.getInstance()
    val opts = defaultParam
    // The coroutine stays suspended until the callback's onUIResponse or onUITimeout resumes it.
    val suspendCancellableCoroutine = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
            requestUri?.also {
                ProtoSourceHelper.removeSendWithSeq(it, req.seq())
            }
        }
        pHelper.ensureSend(req, object : MicContriRankCallback<PCS_GetRoomUserMicContriRankInfoRes>(continuation, pHelper, req, requestUri, opts) {}, opts)
    }
    // The cast holds because the callback is typed with this response class, and a null from a
    // timeout stays null.
    return (suspendCancellableCoroutine as PCS_GetRoomUserMicContriRankInfoRes?).apply { this.toString() }
}

suspend fun sendRoomUserContriRankInfoReq(uid: Long, limit: Int, offset: Int): PCS_GetRoomUserContriRankInfoRes? {
    val requestUri: Int? = null
    val req = GetRoomUserContriRankInfoReq()
    req.roomId = roomEntity.roomId
    // The caller's uid, offset and limit are copied into the request unchanged.
    req.uid = uid
    req.offset = offset
    req.limit = limit
    val pHelper = ProtoSourceHelper.getInstance()
    val opts = defaultParam
    val suspendCancellableCoroutine = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
            requestUri?.also {
                ProtoSourceHelper.removeSendWithSeq(it, req.seq())
            }
        }
        pHelper.ensureSend(req, object : UserContriRankCallback<PCS_GetRoomUserContriRankInfoRes>(continuation, pHelper, req, requestUri, opts) {}, opts)
    }

    return (suspendCancellableCoroutine as PCS_GetRoomUserContriRankInfoRes?).apply { this.toString() }
}
