/*
 * Publishes a successful invite result for the session's sessId and mode, then continues the
 * chain.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange

/**
 * 通知上麦成功
 */
class NotifyInviteSuccessInterveptor : InviteTargetInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        lastProcess.apply {
            // The result is always true and no result code is checked here, so reaching this
            // interceptor is itself what gets reported as success.
            EventCenter.getPublisher(IInviteTargetConnectChange::class.java)
                .onInviteResult(true, this.sessId, this.mode)
        }

        return chain.proceed(lastProcess)
    }
}
