/*
 * Suspends until the invite's state channel delivers its next state, giving up after 30 seconds,
 * and then routes the session by the state that arrived.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import kotlinx.coroutines.withTimeoutOrNull
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 发送邀请后等待邀请结果
 *
 */
class ReceiveInviteResInterceptor : InviteInterceptor() {

    /**
     * 执行拦截功能
     * @param [chain] 邀请链，可用于中断链条
     * @param [lastProcess] 前一个拦截器执行结果
     * @return 当前拦截器执行结果，并且会被下一个拦截器接收
     */
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        val state = withTimeoutOrNull(timeMillis = 30000L) {
            lastProcess.stateChannel.receive()
        }

        // On a timeout, state is null, so MicLinkTimeout is recorded on the session before the
        // interrupt below.
        if (state == null) {
            lastProcess.resCode = EMicLinkResCode.MicLinkTimeout
        }

        // A timeout and any other received state both take the interrupt path. Only
        // ON_RECEIVE_INVITE_RES is applied to the session and continues through chain.proceed.
        if (state != EMicInvitorState.ON_RECEIVE_INVITE_RES) {
            val result = chain.proceedInterrupt(lastProcess)
            return result
        }

        lastProcess.changeState(state)
        val result = chain.proceed(lastProcess)
        return result
    }
}
