/*
 * Sends the target's success reply to the second invite in a secret room and reports the join-mic
 * outcome. It then uses the returned ack to decide whether the chain continues. The invite lock
 * attribute is cleared before anything is sent. A missing ack or any non-success ack code sets the
 * session's result code, leaves the current room and interrupts the chain.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteRes
import sg.bigo.cupid.serviceroomapi.ELeaveRoomReason
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.mobile.android.factory.ServiceLocator

class SendSecondInviteResInterceptor : InviteTargetInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession,
    ): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.START_SECRET_SECOND_INVITE_RES)
        // 连麦邀请结束
        lastProcess.inviteAttrs.remove("invite_lock")

        // A null ack is handled below as a room error.
        val inviteAck = sendMicLinkInviteRes(lastProcess, EMicLinkResCode.MicLinkSuccessc)
        // 暗房加麦房间统计
        SecretRoomReport.SECRET_JOIN_MIC.ReportBuilder(
            uid = lastProcess.uid,
            roomId = lastProcess.roomId,
            roomType = ERoomType.CUPID_ROOM.roomType,
            secretType = ESecretType.SECRET_ROOM.secretType,
            resCode = inviteAck?.resCode?.toInt() ?: -1,
        ).send()
        // The state is set before the outcome checks, so it holds whichever branch follows.
        lastProcess.updateState(EMicInviteTargetState.ON_RECEIVE_INVITE_RES_ACK)
        if (inviteAck == null) {
            // 连麦失败
            lastProcess.updateResCode(EMicLinkResCode.MicLinkRoomErrc)
            // 离开房间
            ServiceLocator.getWrappedService(IRoomService::class.java)
                .leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonSecretRoomJoinMicError)
            return chain.proceedInterrupt(lastProcess)
        }
        // The ack's raw code is mapped through fromValue. Only MicLinkSuccessc lets the chain
        // proceed.
        lastProcess.updateResCode(EMicLinkResCode.fromValue(inviteAck.resCode))
        if (lastProcess.resCode != EMicLinkResCode.MicLinkSuccessc) {
            // 离开房间
            ServiceLocator.getWrappedService(IRoomService::class.java)
                .leaveCurRoom(ELeaveRoomReason.CPDRoomLogoutReasonSecretRoomJoinMicError)
            // This mirrors the null-ack branch: leave the room, then interrupt, keeping the ack's
            // own result code.
            return chain.proceedInterrupt(lastProcess)
        }
        return chain.proceed(lastProcess)
    }
}
