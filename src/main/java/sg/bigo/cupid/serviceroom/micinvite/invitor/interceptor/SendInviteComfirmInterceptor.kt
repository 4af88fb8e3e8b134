/*
 * Sends the invite confirmation for the session and turns the reply into the next step of the
 * chain. A reply copies its result code and fields into the session and moves on, while no reply
 * is recorded as a timeout and interrupts the chain.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.invitor.applyTo
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteComfirm
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 发送确认被邀请
 */
class SendInviteComfirmInterceptor : InviteInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        lastProcess.changeState(EMicInvitorState.START_INVITE_CONFIRM)
        // A null reply falls through to the elvis branch and is treated as a timeout with state
        // END.
        val finalState = sendMicLinkInviteComfirm(lastProcess)
            ?.apply {
                lastProcess.resCode = EMicLinkResCode.fromValue(this.resCode)

            }?.let {
                it.applyTo(lastProcess)
                EMicInvitorState.ON_RECEIVE_INVITE_CONFIRM_ACK
            } ?: let {
            lastProcess.resCode = EMicLinkResCode.MicLinkTimeout
            EMicInvitorState.END
        }
        // A non-null reply proceeds whatever its result code. The state is set to the ack state
        // only on this proceed path; on interrupt the session keeps START_INVITE_CONFIRM.
        if (finalState !== EMicInvitorState.ON_RECEIVE_INVITE_CONFIRM_ACK)
            return chain.proceedInterrupt(lastProcess)
        lastProcess.changeState(finalState)
        return chain.proceed(lastProcess)
    }
}
