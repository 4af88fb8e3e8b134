/*
 * Replies to a mic-link invite for the target session. The session enters the start-invite-ack
 * state. A result code is computed from its room, mode and invite attributes, stored on the
 * session and sent in the ack. Only a success code lets the chain proceed; any other code
 * interrupts it.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.getInviteTargetResCode
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteAck
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

class SendInviteAckInterceptor : InviteTargetInterceptor() {

    /**
     * 回复上麦
     */
    override suspend fun intercept(chain: Interceptor.Chain<MicInviteTargetSession>, lastProcess: MicInviteTargetSession): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.START_INVITE_ACK)
        val resCode = getInviteTargetResCode(lastProcess.roomId, lastProcess.mode, lastProcess.inviteAttrs)
        lastProcess.updateResCode(resCode)
        // The ack is sent before the code is checked, so it goes out with a failure code as well
        // as with success. The code is already on the session on either path.
        sendMicLinkInviteAck(lastProcess, resCode)
        return if (resCode != EMicLinkResCode.MicLinkSuccessc) {
            StringBuilder("SendInviteAckInterceptor rescode : ").append(resCode)
            chain.proceedInterrupt(lastProcess)
        } else chain.proceed(lastProcess)
    }
}
