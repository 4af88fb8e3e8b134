/*
 * Starts the apply-for-mic step of a mic-invite target session. The session enters the apply-mic
 * state and the chain proceeds at once. The apply-for-mic request runs in the background on the
 * app scope, and its reply can interrupt the chain later.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendApplyForMicReq
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

class SendApplyForMicInterceptor : InviteTargetInterceptor() {

    /**
     * 申请上麦
     */
    override suspend fun intercept(chain: Interceptor.Chain<MicInviteTargetSession>, lastProcess: MicInviteTargetSession): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.APPLY_MIC)
        // This launch is not awaited, so chain.proceed below returns before any reply arrives, and
        // the result of the later interrupt is discarded.
        appScope.launch(AppDispatchers.Fast_UI) {
            val ack = sendApplyForMicReq(lastProcess.sessId, lastProcess.micNum)
            // A missing ack falls back to result code 13
            val resCode = EMicLinkResCode.fromValue(ack?.resCode ?: 13)
            // The state check drops a late failure once later steps have moved the session out of
            // the apply-mic state, so only a session still waiting is interrupted.
            if (resCode != EMicLinkResCode.MicLinkSuccessc && lastProcess.state == EMicInviteTargetState.APPLY_MIC) {
                lastProcess.updateResCode(resCode)
                chain.proceedInterrupt(lastProcess)
            }
        }
        return chain.proceed(lastProcess)
    }
}
