/*
 * Shows a toast for the invite result code before passing the session on, but only inside a room.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.inviteTargetToast
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 根据结果码提示邀请结果
 */
class InviteTargetResCodeProcessInterceptor : InviteTargetInterceptor() {

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        val session = lastProcess
        // Outside a room, this returns without chain.proceed, so later interceptors do
        // not run.
        if (!roomSession.isInRoom()) return session

        // A toast is shown for the three listed modes whatever the result code, and for any other
        // mode only when resCode is MicLinkSuccessc; for example, an unlisted mode with a failure
        // code goes on with no toast.
        if (session.mode == EMicInviteMode.MIC_MEMBERSLIST_INVITE
            || session.mode == EMicInviteMode.MIC_NORMAL_INVITE_FREE
            // 语音房自由麦上麦需要提示上麦结果
            || session.mode == EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC
            // 上麦成功时需要 toast 上麦结果
            || session.resCode == EMicLinkResCode.MicLinkSuccessc
        ) {
            session.resCode.inviteTargetToast(session.mode)
        }

        // Inside a room the chain always continues, whether or not a toast was shown.
        return chain.proceed(session)
    }
}
