/*
 * Waits for the next invitor state on the session's state channel and lets the interceptor chain
 * continue only when that state is ON_RECEIVE_SECOND_INVITE_RES. A timeout, or any other state,
 * hands the session to chain.proceedInterrupt instead of chain.proceed.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.withTimeoutOrNull
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 二开VIP房：接收申请上麦信息
 */

class SecretReceiveInviteResInterceptor : InviteInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        AppMethodBeat.i(42564)
        // Suspends for at most 30000 ms. The result is null only when nothing arrives in time, so
        // one receive consumes exactly one state.
        val state = withTimeoutOrNull(30000) { lastProcess.stateChannel.receive() }
        // Only a timeout sets resCode here. An unexpected but received state leaves resCode as
        // earlier steps left it.
        if (state == null) {
            lastProcess.resCode = EMicLinkResCode.MicLinkTimeout
        }
        // A null state also fails this check, so the timeout path is interrupted too.
        if (state != EMicInvitorState.ON_RECEIVE_SECOND_INVITE_RES) {
            val result = chain.proceedInterrupt(lastProcess)
            AppMethodBeat.o(42564)
            return result
        }
        lastProcess.state = state
        val result = chain.proceed(lastProcess)
        AppMethodBeat.o(42564)
        return result
    }
}
