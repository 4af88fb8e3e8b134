/*
 * Marks the session as acknowledging the first invite result, sends that ack carrying the current
 * resCode, and then marks the session END. The chain goes on through chain.proceed only when
 * resCode is MicLinkSuccessc. Any other code, including a MicLinkTimeout set upstream, goes to
 * chain.proceedInterrupt after the ack has been sent.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteResAck
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 二开VIP房：发送第一次收到主播同意上麦的消息
 */

class SecretSendFirstInviteResAckInterceptor : InviteInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        AppMethodBeat.i(42566)
        // The state is set before the send so the session reflects the ack step while the call
        // runs.
        lastProcess.state = EMicInvitorState.START_INVITE_RES_ACK
        //发送第一次主播上麦确认
        sendMicLinkInviteResAck(lastProcess, lastProcess.resCode)
        lastProcess.state = EMicInvitorState.END
        // The state is already END on both paths, so the code decides the branch and the state
        // does not.
        if (lastProcess.resCode != EMicLinkResCode.MicLinkSuccessc) {
            val result = chain.proceedInterrupt(lastProcess)
            AppMethodBeat.o(42566)
            return result
        }
        val result = chain.proceed(lastProcess)
        AppMethodBeat.o(42566)
        return result
    }
}
