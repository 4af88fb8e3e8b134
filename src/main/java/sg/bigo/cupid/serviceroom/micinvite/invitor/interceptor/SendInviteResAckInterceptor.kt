/*
 * Moves the invitor session to START_INVITE_RES_ACK and sends the invite-response acknowledgement
 * with the session's resCode. It then marks the session END and passes it to the next interceptor.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteResAck

class SendInviteResAckInterceptor : InviteInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        val session = lastProcess.apply {
            changeState(EMicInvitorState.START_INVITE_RES_ACK)
        }
        sendMicLinkInviteResAck(session, session.resCode)
        // END is set before proceeding, so later interceptors receive a finished session.
        session.changeState(EMicInvitorState.END)
        return chain.proceed(session)
    }

}
