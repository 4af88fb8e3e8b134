/*
 * Waits on the session's state channel for the invite confirmation, then either continues the
 * interceptor chain or interrupts it. If no state arrives within 30 seconds, the session is marked
 * with a timeout result code before the chain is interrupted. A state other than the confirmation
 * also interrupts the chain but leaves the result code unchanged.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.withTimeoutOrNull

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * description : 收到邀请确认拦截器
 */
internal class ReceiveInviteComfirmInterceptor : InviteTargetInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        // Paired with AppMethodBeat.o using the same id on both return paths.
        AppMethodBeat.i(42447)
        val currentState = withTimeoutOrNull(30_000L) {
            lastProcess.stateChannel.receive()
        }
        // A null result means the 30_000 ms wait ran out.
        if (currentState == null) {
            lastProcess.updateResCode(EMicLinkResCode.MicLinkTimeout)
        }
        //超时或未收到确认时中断流程
        if (currentState != EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM) {
            val interruptProcess = chain.proceedInterrupt(lastProcess)
            AppMethodBeat.o(42447)
            return interruptProcess
        }
        // The confirmed state is recorded on the session before later interceptors run.
        lastProcess.updateState(currentState)
        val chainProcess = chain.proceed(lastProcess)
        AppMethodBeat.o(42447)
        return chainProcess
    }
}
