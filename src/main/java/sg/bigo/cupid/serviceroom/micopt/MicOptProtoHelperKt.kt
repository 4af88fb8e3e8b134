/*
 * Wraps the mic-link and mic-seat protocol calls as suspend functions. Each builds a request from
 * its arguments or from global room state, logs it and sends it through the ProtoSourceHelper
 * singleton with ensureSend and defaultParam. The caller stays suspended until the UI callback
 * gives a response or a timeout. A timeout resumes with null, so callers must treat null as "no
 * answer". sendStopMicLinkAck is the one non-suspending call: it answers a stop pushed to this
 * client and waits for nothing.
 */
package sg.bigo.cupid.serviceroom.micopt

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.kotlinex.defaultParam
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micopt.base.EMicLinkStopReason
import sg.bigo.cupid.serviceroom.micopt.miclink.FirstMicReq
import sg.bigo.cupid.serviceroom.micopt.miclink.FirstMicRes
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkApplyRes
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkOprWaitUser
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStop
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkStopAck
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkWaitListReq
import sg.bigo.cupid.serviceroom.micopt.miclink.MicLinkWaitListRes
import sg.bigo.cupid.serviceroom.micopt.miclink.MicOptResult
import sg.bigo.cupid.serviceroom.micopt.miclink.UserChangeMicStatus
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.serviceroomapi.roomoperate.EOprMicLinkWaitUserOP
import sg.bigo.log.Log

/**
 * Used for request and response logs; the cancel and timeout logs use the fixed tag
 * "ProtoSourceHelperEx" instead.
 */
private val TAG = buildLogTag("MicOpt")

suspend fun sendOprMicLinkWait(
    roomId: Long,
    secretType: Int,
    op: EOprMicLinkWaitUserOP
): MicLinkApplyRes? {
    // The op enum goes out as its wire value, and secretType is passed through unchanged.
    val request = MicLinkOprWaitUser().also {
        it.roomId = roomId
        it.op = op.oprMicLinkWaitUserOP
        it.secretType = secretType
    }

    Log.i(TAG, "send PCS_CupidOprMicLinkWaitUser : $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Turns the callback API into a coroutine result; whichever of onUIResponse or onUITimeout
    // runs first resumes the continuation.
    val response = suspendCancellableCoroutine<MicLinkApplyRes?> { continuation ->
        continuation.invokeOnCancellation {
            // Runs when the waiting coroutine is cancelled; it only logs and does nothing to the
            // request already handed to the helper.
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
        }
        helper.ensureSend(request, object : RequestUICallback<MicLinkApplyRes>() {
            override fun onUIResponse(res: MicLinkApplyRes?) {
                // A null response is passed on as is, so the caller cannot tell it apart from a
                // timeout.
                continuation.resume(res)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$request, time out")
                // A cancelled coroutine has already ended with CancellationException, so the
                // timeout only logs and returns.
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    // The let block only logs the response and returns it unchanged; null included.
    return response.let {
        Log.i(TAG, "get PCS_CupidOprMicLinkWaitUserRes: $it")
        it
    }
}

suspend fun sendGetMicLinkWaitList(): MicLinkWaitListRes? {
    val request = MicLinkWaitListReq().also {
        // The only field set is the session id read from the global roomSession at call time, so
        // this should run while a room session is current.
        it.roomSessionId = roomSession.sessionId
    }

    Log.i(TAG, "send PCS_CupidGetMicLinkWaitList : $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    val response = suspendCancellableCoroutine<MicLinkWaitListRes?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
        }
        helper.ensureSend(request, object : RequestUICallback<MicLinkWaitListRes>() {
            override fun onUIResponse(res: MicLinkWaitListRes?) {
                continuation.resume(res)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$request, time out")
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    return response.let {
        Log.i(TAG, "get PCS_CupidGetMicLinkWaitListRes : $it")
        it
    }
}


/**
 * Builds the stop request from the current room plus the given sessId, uids, mic number
 * and stop reason. The reason enum is sent as its wire value.
 */
suspend fun sendStopMicLink(sessId: Int, fromUid: Long, targetUid: Long, micNum: Short, reason: EMicLinkStopReason): MicLinkStopAck? {
    val request = MicLinkStop().also {
        // The room id is read from the global roomEntity rather than taken as a parameter, unlike
        // sendOprMicLinkWait and sendMicOpr.
        it.roomId = roomEntity.roomId
        it.sessId = sessId
        it.fromUid = fromUid
        it.targetUid = targetUid
        it.micNum = micNum
        it.reason = reason.reason
    }

    Log.i(TAG, "sendStopMicLink request: $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Same bridge as the other requests: a timeout on a live coroutine returns null and
    // cancellation only logs.
    val response = suspendCancellableCoroutine<MicLinkStopAck?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
        }
        helper.ensureSend(request, object : RequestUICallback<MicLinkStopAck>() {
            override fun onUIResponse(res: MicLinkStopAck?) {
                continuation.resume(res)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$request, time out")
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    return response.let {
        Log.i(TAG, "sendStopMicLink response: $it")
        it
    }
}

/**
 * Replies to a MicLinkStop received from the server. It copies the incoming base fields and echoes
 * seqId so the reply can be matched to the stop, always reports success and sends with plain send
 * and no callback.
 */
fun sendStopMicLinkAck(stopMicLinkStop: MicLinkStop) {
    val ack = MicLinkStopAck()
    stopMicLinkStop.copyBaseTo(ack)
    ack.seqId = stopMicLinkStop.seqId
    ack.resCode = EMicLinkResCode.MicLinkSuccessc.resCode
    ack.copyBaseTo(stopMicLinkStop)
    Log.i(TAG, "sendStopMicLinkAck request: $ack")
    ProtoSourceHelper.getInstance().send(ack)
}

suspend fun sendGetFirstMicReq(): FirstMicRes? {
    // The request is sent with no fields set here.
    val request = FirstMicReq()

    Log.i(TAG, "PCS_CupidGetFirstMicReq request: $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Suspends until the first-mic response arrives, or returns null on timeout.
    val response = suspendCancellableCoroutine<FirstMicRes?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
        }
        helper.ensureSend(request, object : RequestUICallback<FirstMicRes>() {
            override fun onUIResponse(res: FirstMicRes?) {
                continuation.resume(res)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$request, time out")
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    return response.let {
        Log.i(TAG, "PCS_CupidGetFirstMicRes res: $it")
        it
    }
}

/**
 * Caller supplies both roomId and roomSessionId, and the mute type enum is sent as its wire value.
 */
suspend fun sendMicOpr(roomId: Long, micSeat: Short, type: EMicMuteType, roomSessionId: Long): MicOptResult? {
    val request = UserChangeMicStatus().also {
        it.roomId = roomId
        it.micSeat = micSeat
        it.type = type.type
        it.roomSessionId = roomSessionId
    }

    Log.i(TAG, "PCS_CupidUserChangeMicStatus request: $request")

    val helper = ProtoSourceHelper.getInstance()
    val params = defaultParam
    // Same suspend bridge: a response resumes with it, and a timeout on a live coroutine resumes
    // with null.
    val response = suspendCancellableCoroutine<MicOptResult?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
        }
        helper.ensureSend(request, object : RequestUICallback<MicOptResult>() {
            override fun onUIResponse(res: MicOptResult?) {
                continuation.resume(res)
            }

            override fun onUITimeout() {
                Log.e("ProtoSourceHelperEx", "$request, time out")
                if (continuation.isCancelled) {
                    return
                }
                continuation.resume(null)
            }
        }, params)
    }
    // The response is logged and returned as is; a null here means a timeout or an empty response.
    return response.let {
        Log.i(TAG, "PCS_CupidUserChangeMicStatusRes res: $it")
        it
    }
}
