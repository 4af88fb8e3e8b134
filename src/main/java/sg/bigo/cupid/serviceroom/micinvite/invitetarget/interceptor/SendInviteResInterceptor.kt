/*
 * Interceptor step in the invite-target chain that turns the target's answer into a reply. It
 * marks the session as starting the reply and forces accept for some modes. If no op was recorded,
 * it stops the chain with a timeout code. Otherwise it sends the reply and stores the response
 * code on the session before passing it on.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.inviteOpsToResCode
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteRes
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 *
 * 处理每个目标用户(可能是自己)的答复逻辑
 *
 */
class SendInviteResInterceptor : InviteTargetInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.START_INVITE_RES)
        if (lastProcess.mode == EMicInviteMode.MIC_NORMAL_INVITE
            || lastProcess.mode == EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE
            || lastProcess.mode == EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC
            || lastProcess.mode == EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC
            || lastProcess.mode == EMicInviteMode.MIC_VOICE_ROOM_INVITE
        ) {
            // In these five modes (whose steps never ask the target) the op is forced to accept
            // before it becomes a result code.
            lastProcess.op = EMicInviteOp.INVITE_ACCEPT
        }
        // 超时处理
        if (lastProcess.op == EMicInviteOp.INVITE_NO_OPS) {
            // 提前中断这条流的处理，不再向下走
            lastProcess.updateResCode(EMicLinkResCode.MicLinkTimeout)
            return chain.proceedInterrupt(lastProcess)
        }
        // The op is mapped to the result code that is sent back, for example INVITE_ACCEPT after
        // the mode override above.
        val resCode = lastProcess.op.inviteOpsToResCode()
        val rsp = sendMicLinkInviteRes(
            lastProcess, resCode
        )
        // A null response is recorded as success, not failure; otherwise the response's numeric
        // resCode is converted back to the enum.
        if (rsp == null) {
            lastProcess.updateResCode(EMicLinkResCode.MicLinkSuccessc)
        } else {
            lastProcess.updateResCode(EMicLinkResCode.fromValue(rsp.resCode))
        }
        // The session continues down the chain in both branches, carrying whichever code was just
        // stored.
        return chain.proceed(lastProcess)
    }

}
