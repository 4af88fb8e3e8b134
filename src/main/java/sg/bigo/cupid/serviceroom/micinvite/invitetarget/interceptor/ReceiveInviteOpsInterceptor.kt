/*
 * Waits up to 35 seconds for an invite operation on the session's op channel. It reduces that
 * operation to accept, reject or timeout-reject and stores it on the session. The chain always
 * continues, so unlike the confirmation step no outcome here interrupts it.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.withTimeoutOrNull

import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp

/**
 * description : 接收邀请操作拦截器
 */
internal class ReceiveInviteOpsInterceptor : InviteTargetInterceptor() {
    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        AppMethodBeat.i(42454)
        val op = withTimeoutOrNull(35_000L) {
            lastProcess.opChannel.receive()
        }
        // A timeout is stored as INVITE_REJECT_TIMEOUT.
        if (op == null) {
            lastProcess.op = EMicInviteOp.INVITE_REJECT_TIMEOUT
        } else {
            // Any received op other than INVITE_ACCEPT becomes INVITE_REJECT.
            when (op) {
                EMicInviteOp.INVITE_ACCEPT -> lastProcess.op = EMicInviteOp.INVITE_ACCEPT
                else -> lastProcess.op = EMicInviteOp.INVITE_REJECT
            }
        }
        val chainProcess = chain.proceed(lastProcess)
        AppMethodBeat.o(42454)
        return chainProcess
    }
}
