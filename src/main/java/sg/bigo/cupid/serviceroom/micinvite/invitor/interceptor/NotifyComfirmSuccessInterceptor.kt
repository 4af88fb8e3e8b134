/*
 * Shows success toasts to the invitor at the confirm step, then always forwards the session down
 * the chain. The members-list branch fires only when the session state is
 * ON_RECEIVE_INVITE_CONFIRM_ACK. The secret-invite toast depends only on the mode and on being in
 * the room, not on the state. Neither branch modifies the session, so the next interceptor
 * receives lastProcess as it arrived.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteSuccessCallback

/**
 * 确认连麦邀请成功处理拦截器
 *
 */
class NotifyComfirmSuccessInterceptor : InviteInterceptor() {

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
        if (lastProcess.state == EMicInvitorState.ON_RECEIVE_INVITE_CONFIRM_ACK &&
            lastProcess.inviteMode == EMicInviteMode.MIC_MEMBERSLIST_INVITE
        ) {
            EventCenter.getPublisher(IInviteSuccessCallback::class.java)
            // The toast shows only while the user is still in the room; outside it this branch has
            // no visible effect.
            if (roomSession.isInRoom()) {
                ToastUtils.show(
                    AppContext.getApplicationContext().getString(
                        R.string.room_svc_mic_invite_send_success
                    )
                )
            }
        }

        // This check is independent of the branch above, so a members-list invite never matches
        // it. A secret invite shows this toast each time it passes through here while the user is
        // in the room.
        if (lastProcess.inviteMode == EMicInviteMode.MIC_SCERET_INVITE
            && roomSession.isInRoom()
        ) {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_apply_ensure_toast))
        }

        val result = chain.proceed(lastProcess)
        return result
    }
}
