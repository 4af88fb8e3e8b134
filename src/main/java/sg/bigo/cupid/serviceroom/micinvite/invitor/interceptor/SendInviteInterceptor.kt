/*
 * Sends a mic-link invite built from the session's id, target, mode, mic number and apply
 * sequence, then decides whether the invitor chain continues. Only a reply with a success code
 * moves the session to the invite-ack state and proceeds. A failure code or no reply ends the step
 * and interrupts the chain.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.invitor.applyTo
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInvite
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 发送上麦邀请
 */
class SendInviteInterceptor : InviteInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        lastProcess.changeState(EMicInvitorState.START_INVITE)
        val finalState = sendMicLinkInvite(
            lastProcess.sessId,
            lastProcess.targetUid,
            lastProcess.inviteMode,
            lastProcess.micNum,
            lastProcess.applySeqId
        )?.apply {
            // The result code is assigned after applyTo, so the code taken from the reply is what
            // the session keeps and what the success check reads.
            this.applyTo(lastProcess)
            lastProcess.resCode = EMicLinkResCode.fromValue(this.resCode)
        }?.let {
            if (lastProcess.resCode === EMicLinkResCode.MicLinkSuccessc)
                EMicInvitorState.ON_RECEIVE_INVITE_ACK
            else
                EMicInvitorState.END
        } ?: let {
            // A null reply means no answer arrived, so it is recorded as a timeout.
            lastProcess.resCode = EMicLinkResCode.MicLinkTimeout
            EMicInvitorState.END
        }

        // On interrupt the state is not changed and stays START_INVITE.
        if (finalState !== EMicInvitorState.ON_RECEIVE_INVITE_ACK)
            return chain.proceedInterrupt(lastProcess)
        lastProcess.changeState(finalState)
        return chain.proceed(lastProcess)
    }

}
