/*
 * Shows the invitor-side result toast for a mic invite and passes the session down the chain, but
 * it stops early in some room states. Each early return hands back the session unchanged without
 * calling chain.proceed, so later interceptors never see it. That happens when the user is not in
 * the room, or when the invite mode does not match the room's secret type.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.invitorToast
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

/**
 * 错误码处理拦截器
 *
 */
class InvitorResCodeProcessInterceptor : InviteInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        if (!roomSession.isInRoom()) {
            return lastProcess
        }

        //秘密房中非秘密邀请不继续处理
        if (roomEntity.secretType == ESecretType.SECRET_ROOM
            && lastProcess.inviteMode != EMicInviteMode.MIC_SCERET_INVITE
        ) {
            return lastProcess
        }

        //普通房中秘密邀请不继续处理
        if (roomEntity.secretType == ESecretType.NORMAL_ROOM
            && lastProcess.inviteMode == EMicInviteMode.MIC_SCERET_INVITE
        ) {
            return lastProcess
        }

        // Only normal and first-time-apply invites get a toast here; other modes pass through
        // silently. For example, a secret invite in a secret room reaches proceed with no toast.
        if (lastProcess.inviteMode == EMicInviteMode.MIC_NORMAL_INVITE ||
            lastProcess.inviteMode == EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE
        ) {
            lastProcess.resCode.invitorToast(lastProcess.inviteMode)
        }

        val result = chain.proceed(lastProcess)
        return result
    }
}
