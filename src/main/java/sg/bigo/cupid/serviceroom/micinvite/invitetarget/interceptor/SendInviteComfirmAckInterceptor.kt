/*
 * Confirms the mic-link invite for the target session. The session enters the
 * start-invite-comfirm-ack state. A freshly computed result code is stored on the session and sent
 * with the confirm ack. Only a success code lets the chain proceed; any other code interrupts it.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.getInviteTargetResCode
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteComfirmAck
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

class SendInviteComfirmAckInterceptor : InviteTargetInterceptor() {

    /**
     * 确认上麦
     */
    override suspend fun intercept(chain: Interceptor.Chain<MicInviteTargetSession>, lastProcess: MicInviteTargetSession): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.START_INVITE_COMFIRM_ACK)
        // The code is recomputed from the session's room, mode and the invite's attributes.
        // The earlier result is not reused.
        val resCode = getInviteTargetResCode(lastProcess.roomId, lastProcess.mode, lastProcess.inviteAttrs)
        lastProcess.updateResCode(resCode)
        // The confirm ack is sent before the code is checked, so it carries a failure code too.
        // The session already holds that same code when the chain is interrupted.
        sendMicLinkInviteComfirmAck(lastProcess, resCode)
        return if (resCode != EMicLinkResCode.MicLinkSuccessc) {
            StringBuilder("SendInviteComfirmAckInterceptor rescode : ").append(resCode)
            chain.proceedInterrupt(lastProcess)
        } else chain.proceed(lastProcess)
    }
}
