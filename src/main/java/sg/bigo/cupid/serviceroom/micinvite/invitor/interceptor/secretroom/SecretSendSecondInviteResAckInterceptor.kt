/*
 * Sends the ack for the second invite result with whatever resCode the session holds, marks the
 * session END, and always continues with chain.proceed. Unlike the first-ack step, this one never
 * interrupts the chain, whatever the code.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteResAck

/**
 * VIP房：发送第二次收到主播同意上麦的消息
 */

class SecretSendSecondInviteResAckInterceptor : InviteInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        AppMethodBeat.i(42567)
        lastProcess.state = EMicInvitorState.START_SECOND_INVITE_RES_ACK
        //发送第二次主播上麦确认
        sendMicLinkInviteResAck(lastProcess, lastProcess.resCode)
        // END is written before proceeding, so later interceptors see a finished state even though
        // the chain continues.
        lastProcess.state = EMicInvitorState.END
        val result = chain.proceed(lastProcess)
        AppMethodBeat.o(42567)
        return result
    }
}
