/*
 * Notifies ops listeners of the invite target session with its sessId, mode and fromUid, unless a
 * secret-mode session lacks a join token.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback

/**
 * 通知ops
 */
class NotifyOpsInterceptor : InviteTargetInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        val session = lastProcess
        // 如果密聊token为null，中断后续操作
        if (session.mode == EMicInviteMode.MIC_SCERET_INVITE
            && session.joinLivingToken == null
        ) return chain.proceedInterrupt(session)

        EventCenter.getPublisher(IInviteTargetOpsCallback::class.java)
            .onInviteTargetOps(session.sessId, session.mode, session.fromUid)

        return chain.proceed(session)
    }
}
