/*
 * Builds match-game requests from the current room state, sends them through the ProtoSourceHelper
 * singleton and suspends the caller until a callback resumes it. Each function wraps ensureSend in
 * suspendCancellableCoroutine and hands the continuation to a callback subclass, which resumes
 * with the response or with null. Both functions read roomEntity at call time, so a request
 * carries the room id and mic seats of that moment. Callers must handle a null result.
 */
package sg.bigo.cupid.serviceroom.matchgame

import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_GetMatchGameStatusReq
import sg.bigo.cupid.serviceroom.matchgame.proto.GetMatchGameStatusRsp
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_UpdateMatchScoreReq
import sg.bigo.cupid.serviceroom.matchgame.proto.PCS_UpdateMatchScoreRsp
import sg.bigo.log.Log

private val TAG = buildLogTag("MatchGameProtoHepler")

/**
 * Returns the match-game status for the current room id, or null if the request times out.
 */
suspend fun sendGetMatchGameState(): GetMatchGameStatusRsp? {
    val req = PCS_GetMatchGameStatusReq()
    req.roomId = roomEntity.roomId
    Log.i(TAG, "sendGetMatchGameState req -> $req")
    val protoSourceHelper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Suspends until the response arrives; a timeout resumes with null
    val rsp: GetMatchGameStatusRsp? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancellation only logs here, and the timeout callback checks isCancelled before
            // resuming.
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
        }
        // The callback holds the continuation, so its response or timeout handler resumes this
        // coroutine.
        protoSourceHelper.ensureSend(
            req,
            object : ProtoRequestCallbackA<GetMatchGameStatusRsp>(continuation, protoSourceHelper, req, null, params) {},
            params
        )
    }
    Log.i(TAG, "sendGetMatchGameState res -> $rsp")
    return rsp
}

suspend fun sendUpdateMatchScore(score: Int): PCS_UpdateMatchScoreRsp? {
    val req = PCS_UpdateMatchScoreReq()
    req.roomId = roomEntity.roomId
    req.score = score
    // Seats 1 and 2 are read by index. A null seat sends uid 0 and status 0; for example, if seat
    // 2 is empty, secondMicUid and secondMicStatus are both 0.
    val mic1 = roomEntity.micInfos[1]
    req.firstMicUid = mic1?.uid ?: 0
    // The status sent is the enum ordinal, so reordering the micState constants changes the values
    // the server receives.
    req.firstMicStatus = mic1?.micState?.ordinal ?: 0
    val mic2 = roomEntity.micInfos[2]
    req.secondMicUid = mic2?.uid ?: 0
    req.secondMicStatus = mic2?.micState?.ordinal ?: 0
    Log.i(TAG, "sendUpdateMatchScore req -> $req")
    val protoSourceHelper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Suspends until the response arrives; a timeout resumes with null
    val rsp: PCS_UpdateMatchScoreRsp? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $req")
        }
        protoSourceHelper.ensureSend(
            req,
            object : ProtoRequestCallbackB<PCS_UpdateMatchScoreRsp>(continuation, protoSourceHelper, req, null, params) {},
            params
        )
    }
    // On timeout this logs and returns null.
    Log.i(TAG, "sendUpdateMatchScore res -> $rsp")
    return rsp
}
