/*
 * Builds and sends the mic-link invite, confirm and result messages and the apply-for-mic request,
 * plus the acks that answer them. Each suspending function fills a request and passes it to
 * ensureSend with a typed callback. It then suspends until that callback resumes it with the ack,
 * or with null on timeout, and casts the Any? result back to the ack type. Cancelling the caller
 * withdraws the request by response URI and request seq. Each non-suspending function sends one
 * ack through send and returns without waiting.
 */
package sg.bigo.cupid.serviceroom.micinvite

import kotlinx.coroutines.suspendCancellableCoroutine
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkApplyForMicReq
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteAck
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteConfirmAck
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteResAck
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidSpeechRoomApplyForMicAck
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micinvite.EUserMicVersion
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

private val TAG = buildLogTag("MicInviteProtoHelper")

/**
 * Sends an invite from the current uid to targetUid and returns the MicLinkInviteAck, or null on
 * timeout. applySeqId 0 adds no attribute; any other value is stored as text, so 42 becomes
 * inviteAttrs["applyForMicSeqId"] = "42".
 */
suspend fun sendMicLinkInvite(
    sessId: Int,
    targetUid: Long,
    inviteMode: EMicInviteMode,
    micNum: Short,
    applySeqId: Int
): MicLinkInviteAck? {

    val seq = sessId
    // The room is read from the shared roomEntity at call time, not passed in.
    val roomId = roomEntity.roomId
    val request = MicLinkInvite().apply {
        this.sessId = seq
        this.roomId = roomId
        this.fromUid = ProtoConfig.getUid()
        this.targetUid = targetUid
        this.inviteMode = inviteMode
        this.micNum = micNum
        if(applySeqId != 0) {
            this.inviteAttrs["applyForMicSeqId"] = applySeqId.toString()
        }
    }
    Log.i(TAG, "sendMicLinkInvite requset: $request")
    val helper = ProtoSourceHelper.getInstance()
    // If this is null, cancelling the caller only logs and makes no cancelRequest call.
    val resUri: Int? = MicLinkInviteAck.getUri()
    val params = micLinkProtoOptions
    // Suspends until the response arrives; a timeout resumes with null
    val response = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, request.seq())
            }
        }
        helper.ensureSend(request, MicLinkInviteCallback(continuation, helper, request, resUri, params), params)
    } as MicLinkInviteAck?
    Log.i(TAG, "sendMicLinkInvite response: $response")
    // Null here means the timeout path ran; otherwise it is the value given to
    // MicLinkInviteCallback.onUIResponse, which is typed MicLinkInviteAck.
    return response
}

/**
 * Target-side answer to an invite. seqId and resCode are written after fillEntity, so they hold
 * the session's seqId and the given code even if fillEntity set them.
 */
fun sendMicLinkInviteAck(inviteTargetSession: MicInviteTargetSession, resCode: EMicLinkResCode) {
    val ack = MicLinkInviteAck()
    inviteTargetSession.fillEntity(ack)
    ack.apply {
        seqId = inviteTargetSession.seqId
        this.resCode = resCode.resCode
    }
    Log.i(TAG, "sendMicLinkInviteAck requset: $ack")
    // send gets no callback, so nothing here waits for a reply.
    ProtoSourceHelper.getInstance().send(ack)
}

/**
 * The confirmation is built entirely by invitorSession.fillEntity. The function returns
 * PCS_CupidMicLinkInviteConfirmAck, or null on timeout.
 */
suspend fun sendMicLinkInviteComfirm(invitorSession: MicInvitorSession): PCS_CupidMicLinkInviteConfirmAck? {
    val request: MicLinkInviteConfirm = MicLinkInviteConfirm().also {
        invitorSession.fillEntity(it)
    }
    Log.i(TAG, "sendMicLinkInviteComfirm request: $request")
    val helper = ProtoSourceHelper.getInstance()
    val resUri: Int? = PCS_CupidMicLinkInviteConfirmAck.URI
    val params = micLinkProtoOptions
    // Suspends until the response arrives; a timeout resumes with null
    val response = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, request.seq())
            }
        }
        helper.ensureSend(request, MicLinkInviteComfirmCallback(continuation, helper, request, resUri, params), params)
    } as PCS_CupidMicLinkInviteConfirmAck?
    Log.i(TAG, "sendMicLinkInviteComfirm response: $response")
    return response
}

/**
 * As in sendMicLinkInviteAck, seqId and resCode are set after fillEntity and so take precedence.
 */
fun sendMicLinkInviteComfirmAck(inviteTargetSession: MicInviteTargetSession, resCode: EMicLinkResCode) {
    val request: PCS_CupidMicLinkInviteConfirmAck = PCS_CupidMicLinkInviteConfirmAck().apply {
        inviteTargetSession.fillEntity(this)
        seqId = inviteTargetSession.seqId
        this.resCode = resCode.resCode
    }
    Log.i(TAG, "sendMicLinkInviteComfirmAck, request: $request")
    ProtoSourceHelper.getInstance().send(request)
}

/**
 * Sends the target's result with resCode and waits for PCS_CupidMicLinkInviteResAck, or null on
 * timeout.
 */
suspend fun sendMicLinkInviteRes(inviteTargetSession: MicInviteTargetSession, resCode: EMicLinkResCode): PCS_CupidMicLinkInviteResAck? {
    val request: MicLinkInviteRes = MicLinkInviteRes().apply {
        inviteTargetSession.fillEntity(this)
        this.resCode = resCode.resCode
        // Set after fillEntity, so the shared roomEntity's room replaces any room the session
        // filled in.
        this.roomId = roomEntity.roomId
        // Declares the user mic version as the decimal string of V_SUPPORT_BAN_MIC.version.
        this.inviteAttrs["user_mic_version"] = EUserMicVersion.V_SUPPORT_BAN_MIC.version.toString()
    }
    Log.i(TAG, "sendMicLinkInviteRes request: $request")
    val helper = ProtoSourceHelper.getInstance()
    val resUri: Int? = PCS_CupidMicLinkInviteResAck.URI
    val params = micLinkProtoOptions
    // Suspends until the response arrives; a timeout resumes with null
    val response = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, request.seq())
            }
        }
        helper.ensureSend(request, MicLinkInviteResCallback(continuation, helper, request, resUri, params), params)
    } as PCS_CupidMicLinkInviteResAck?
    Log.i(TAG, "sendMicLinkInviteRes response: $response")
    return response
}

/**
 * Invitor-side answer carrying the same ack type that sendMicLinkInviteRes waits for; seqId and
 * resCode are set after fillEntity.
 */
fun sendMicLinkInviteResAck(invitorSession: MicInvitorSession, resCode: EMicLinkResCode) {
    val request: PCS_CupidMicLinkInviteResAck = PCS_CupidMicLinkInviteResAck().also {
        invitorSession.fillEntity(it)
        it.seqId = invitorSession.seqId
        it.resCode = resCode.resCode
    }
    Log.i(TAG, "sendMicLinkInviteResAck: $request")
    ProtoSourceHelper.getInstance().send(request)
}

/**
 * Applies as the current uid for mic micNum, always in MIC_VOICE_ROOM_USER_UP_MIC mode. Returns
 * the ack, or null on timeout.
 */
suspend fun sendApplyForMicReq(seqId: Int, micNum: Short): PCS_CupidSpeechRoomApplyForMicAck? {
    val request = MicLinkApplyForMicReq().apply {
        this.seqId = seqId
        this.uid = ProtoConfig.getUid()
        this.roomId = sg.bigo.cupid.serviceroom.roomEntity.roomId
        this.micNum = micNum
        this.inviteMode = EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC.inviteMode
    }
    Log.i(TAG, "sendApplyForMicReq: $request")
    val helper = ProtoSourceHelper.getInstance()
    val resUri: Int? = PCS_CupidSpeechRoomApplyForMicAck.URI
    val params = micLinkProtoOptions
    // Suspends until the response arrives; a timeout resumes with null
    val response = suspendCancellableCoroutine<Any?> { continuation ->
        continuation.invokeOnCancellation {
            Log.e("ProtoSourceHelperEx", "cancel request: $request")
            if (resUri != null) {
                ProtoSourceHelper.cancelRequest(resUri, request.seq())
            }
        }
        helper.ensureSend(request, ApplyForMicReqCallback(continuation, helper, request, resUri, params), params)
    } as PCS_CupidSpeechRoomApplyForMicAck?
    Log.i(TAG, "sendApplyForMicRes: $response")
    return response
}

/**
 * Built from the invitor session alone: seqId is its applySeqId, uid its targetUid and resCode its
 * stored result, so the session must hold all three before this call.
 */
fun sendApplyForMicAck(invitorSession: MicInvitorSession) {
    val request: PCS_CupidSpeechRoomApplyForMicAck = PCS_CupidSpeechRoomApplyForMicAck().apply {
        this.seqId = invitorSession.applySeqId
        this.uid = invitorSession.targetUid
        this.roomId = invitorSession.roomId
        this.resCode = invitorSession.resCode.resCode
    }
    Log.i(TAG, "sendApplyForMicAck: $request")
    ProtoSourceHelper.getInstance().send(request)
}
