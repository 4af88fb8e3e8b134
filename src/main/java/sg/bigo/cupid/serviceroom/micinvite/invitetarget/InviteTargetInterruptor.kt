/*
 * Ends an invite-target attempt that its interceptor chain has halted. It stops the job and
 * publishes a failed onInviteResult with the session's id and mode. It then decides from the room
 * and mode whether the user sees a toast for the result code.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget

import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroom.micinvite.base.IInviteTargetConnect
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.inviteTargetToast
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange

class InviteTargetInterruptor(private val job: IInviteTargetConnect) : Interceptor.Interruptor<MicInviteTargetSession> {
    override fun onInterrupt(lastProcess: MicInviteTargetSession) {
        // Stops the job before anything else. The failed result is then published on every
        // path, including the silent ones below.
        job.stopConnect()
        
        EventCenter.getPublisher(IInviteTargetConnectChange::class.java)
            .onInviteResult(false, lastProcess.sessId, lastProcess.mode)
        
        // 如果超时了，则不提示用户
        if (lastProcess.resCode == EMicLinkResCode.MicLinkTimeout && lastProcess.state == EMicInviteTargetState.START_INVITE_RES) {
            return
        }
        
        // 同一房间或秘密邀请时提示用户
        if (roomEntity.roomId == lastProcess.roomId || lastProcess.mode == EMicInviteMode.MIC_SCERET_INVITE && !roomSession.isInRoom()) {
            lastProcess.resCode.inviteTargetToast(lastProcess.mode)
        }
    }
}
