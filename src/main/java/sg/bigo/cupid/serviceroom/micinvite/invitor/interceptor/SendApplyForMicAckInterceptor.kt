/*
 * Runs the apply-for-mic acknowledgement step of the invitor chain. It sets the session state,
 * sends the ack, and then either continues the chain on success or interrupts it with the
 * session's result code.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.sendApplyForMicAck
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 发送申请上麦的回复，计算结局
 */
class SendApplyForMicAckInterceptor : InviteInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        lastProcess.changeState(EMicInvitorState.APPLY_MIC_ACK)

        // 自己申请的上麦，回执会收到自己已经申请过了，做了同意核, 发送的请求会修改状态
        val duplicateApply =
            lastProcess.resCode == EMicLinkResCode.MicLinkDuplicateApplyError
        // A duplicate-apply code is swapped to success only for the send, so the ack reports
        // acceptance. It is restored right after, so the session still ends with the duplicate
        // code.
        if (duplicateApply)
            lastProcess.resCode = EMicLinkResCode.MicLinkSuccessc
        sendApplyForMicAck(lastProcess)
        if (duplicateApply)
            lastProcess.resCode = EMicLinkResCode.MicLinkDuplicateApplyError
        // Any code other than success stops the chain here. For example,
        // MicLinkDuplicateApplyError is acked as success yet still interrupts.
        if (lastProcess.resCode !== EMicLinkResCode.MicLinkSuccessc)
            return chain.proceedInterrupt(lastProcess)
        return chain.proceed(lastProcess)
    }

}
