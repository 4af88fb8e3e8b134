/*
 * Waits for the outcome of joining the secret room during the invite target flow. It marks the
 * session as joining, then waits up to 30 seconds on the session's join result channel. It then
 * either passes the session on down the chain or interrupts it with a join-room error code.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom

import kotlinx.coroutines.withTimeoutOrNull
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

class ReceiveJoinRoomResInterceptor : InviteTargetInterceptor() {
    companion object {
        private val TAG = buildLogTag("ReceiveJoinRoomResInterceptor")
    }

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession,
    ): MicInviteTargetSession {
        lastProcess.updateState(EMicInviteTargetState.START_SECRET_JOIN_ROOM)
        // 30 * 1000L is 30000 ms. The receive suspends until a code arrives on the channel; on
        // timeout the block yields null instead of throwing.
        val joinRoomResCode = withTimeoutOrNull(30 * 1000L) {
            lastProcess.joinRoomResChannel.receive()
        }
        Log.i(TAG, "receive join room res: $joinRoomResCode")
        // 超时或非 0 结果码都视为失败
        if (joinRoomResCode == null || joinRoomResCode != 0) {
            // 进房异常
            lastProcess.updateResCode(EMicLinkResCode.MicLinkSecretJoinRoomError)
            // Here the result code is set before interrupting, so later handlers see why the flow
            // stopped.
            return chain.proceedInterrupt(lastProcess)
        }
        return chain.proceed(lastProcess)
    }
}
