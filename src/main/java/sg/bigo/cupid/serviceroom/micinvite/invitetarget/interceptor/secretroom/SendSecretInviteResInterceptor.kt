/*
 * Sends the invited user's answer to a secret room mic invite to the server, as one step of an
 * interceptor chain. The session is first marked START_INVITE_RES. The chain stops early in two
 * cases: with a timeout code when no op was chosen, or with an already-in-room code when the user
 * sits in another room. Otherwise the op is turned into a response code and sent, and the result
 * is reported. The server's code is then stored on the session. A failure or any reject op
 * interrupts the chain; other ops pass the session on.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom

import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.inviteOpsToResCode
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteRes
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log

class SendSecretInviteResInterceptor : InviteTargetInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        session: MicInviteTargetSession
    ): MicInviteTargetSession {
        session.updateState(EMicInviteTargetState.START_INVITE_RES)
        // INVITE_NO_OPS means no answer was given, so it is recorded as a timeout and nothing is
        // sent.
        if (session.op == EMicInviteOp.INVITE_NO_OPS) {
            session.updateResCode(EMicLinkResCode.MicLinkTimeout)
            return chain.proceedInterrupt(session)
        } else {
            // Only a different room blocks the answer; being in the inviting room, or in no room,
            // goes on to send.
            if (roomSession.isInRoom() && roomEntity.roomId != session.roomId) {
                session.updateResCode(EMicLinkResCode.MicLinkLinkerAlreadyInRoom)
                return chain.proceedInterrupt(session)
            } else {
                if (session.op == EMicInviteOp.INVITE_ACCEPT) {
                    // Set before sending, so the flag stays in the attributes even if the response later
                    // fails.
                    session.inviteAttrs["invite_lock"] = "1"
                }
                // A null ack is treated as no server reply.
                val ack = sendMicLinkInviteRes(session, session.op.inviteOpsToResCode())
                // The report goes out before the ack is checked, so failed sends are reported too,
                // with code -1 when there is no ack.
                SecretRoomReport.LOCK_MIC.Report(
                    seat = session.micNum,
                    uid = session.roomId,
                    code = ack?.resCode?.toInt() ?: -1,
                    type = ERoomType.CUPID_ROOM.roomType,
                    secretType = ESecretType.SECRET_ROOM.secretType
                ).send()
                if (ack == null) {
                    session.updateResCode(EMicLinkResCode.MicLinkRoomErrc)
                    return chain.proceedInterrupt(session)
                } else {
                    // Any mapped code other than MicLinkSuccessc ends the chain with that code
                    // kept on the session.
                    session.updateResCode(EMicLinkResCode.fromValue(ack.resCode))
                    if (session.resCode != EMicLinkResCode.MicLinkSuccessc) {
                        Log.i(TAG, "invite res error: ${session.resCode}")
                        return chain.proceedInterrupt(session)
                    }
                }
            }
            // Even after a successful send, the three reject ops stop the chain here;
            // INVITE_ACCEPT and every other op go on to the next interceptor.
            return when (session.op) {
                EMicInviteOp.INVITE_REJECT_BY_BIND_PHONE,
                EMicInviteOp.INVITE_REJECT_TIMEOUT,
                EMicInviteOp.INVITE_REJECT -> {
                    chain.proceedInterrupt(session)
                }
                else -> {
                    chain.proceed(session)
                }
            }
        }
    }

    companion object {
        private val TAG = "SendSecretInviteResInterceptor".buildLogTag()
    }
}
