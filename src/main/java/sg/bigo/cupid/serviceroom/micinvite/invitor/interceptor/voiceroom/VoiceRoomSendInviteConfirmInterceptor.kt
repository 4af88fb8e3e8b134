/*
 * Moves the inviter session into the invite-confirm state, starts the confirm request in the
 * background and hands the session down the chain without waiting for the reply. If the reply
 * later is not a success while the session is still in that state, the result code is stored and
 * the chain is interrupted.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.voiceroom

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteComfirm
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * 房间内发送顺麦邀请确认请求
 */
class VoiceRoomSendInviteConfirmInterceptor: InviteInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        AppMethodBeat.i(42571)
        val session = lastProcess
        session.changeState(EMicInvitorState.START_INVITE_CONFIRM)
        appScope.launch(AppDispatchers.Fast_UI) {
            val ack = sendMicLinkInviteComfirm(session)
            // 13 is used as the result code when no response arrived
            val res = EMicLinkResCode.fromValue(ack?.resCode ?: 13.toByte())
            // The state check leaves alone a session that has already moved on, so a late reply
            // cannot interrupt it.
            if(res == EMicLinkResCode.MicLinkSuccessc || session.state != EMicInvitorState.START_INVITE_CONFIRM){

            }else{
                session.resCode = res
                chain.proceedInterrupt(session)
            }
        }
        return chain.proceed(session).apply {
            AppMethodBeat.o(42571)
        }
    }

}
