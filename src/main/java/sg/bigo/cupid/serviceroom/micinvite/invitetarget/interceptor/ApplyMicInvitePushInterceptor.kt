/*
 * Waits, inside an invite-target interceptor chain, for a server push that answers the current
 * mic-apply session, then lets the chain go on or stops it on timeout. intercept stores the
 * session, registers the push callback and suspends on the channel for up to 30 seconds. The
 * callback filters pushes, unregisters itself, attaches the invite to the session and sends it to
 * the channel. onClear unregisters the callback and closes the channel.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.attach
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

class ApplyMicInvitePushInterceptor : InviteTargetInterceptor() {

    companion object {
        private val TAG = buildLogTag("ApplyMicInvitePushInterceptor")
    }

    /**
     * Conflated, so a later push replaces an unread earlier one and intercept receives only the
     * newest.
     */
    val channel =
        Channel<MicLinkInvite>(Channel.CONFLATED)

    private val micLinInvitePush = object : PushCallBack<MicLinkInvite>() {
        override fun onPush(protocol: MicLinkInvite?) {
            val micLinkInvite = protocol
            Log.i(TAG, "onMicLinkInvite: $micLinkInvite")
            micLinkInvite ?: return
            try {
                // A push without "applyForMicSeqId", or with a non-numeric value (caught below),
                // is dropped; "42" matches only a session whose sessId is 42.
                var seqId = micLinkInvite.inviteAttrs["applyForMicSeqId"] ?: return
                if (seqId.toInt() != currentSession.sessId) {
                    //不是通知自己，则忽略推送
                    return
                }
            } catch (e: NumberFormatException) {
                return
            }

            if (micLinkInvite.roomId != currentSession.roomId
                || micLinkInvite.inviteMode != currentSession.mode
            ) {
                //邀请信息与当前会话不一致，则忽略推送
                return
            }
            // Unregistering after the first match keeps later pushes from overwriting the
            // session's seqId.
            ProtoSourceHelper.unregisterPush(this)

            handleMicLinkInvite(
                micLinkInvite,
                currentSession
            )
        }
    }

    /**
     * Assigned in intercept before registerPush, so the callback can read it.
     */
    lateinit var currentSession: MicInviteTargetSession

    private fun handleMicLinkInvite(
        micLinkInvite: MicLinkInvite,
        lastProcess: MicInviteTargetSession
    ) {
        micLinkInvite.attach(lastProcess)
        lastProcess.seqId = (micLinkInvite.seqId)
        // onPush is not suspending, so the send runs in a coroutine; the isClosedForSend check
        // skips sends after onClear closes the channel.
        appScope.launch {
            if (!channel.isClosedForSend) {
                channel.safeSend(micLinkInvite)
            }
        }
    }

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        currentSession = lastProcess

        ProtoSourceHelper.registerPush(micLinInvitePush)

        // On timeout the result code becomes MicLinkTimeout and the chain is interrupted; the
        // callback stays registered until onClear.
        val result = withTimeoutOrNull(30000L) {
            channel.receive()
        } ?: run {
            lastProcess.updateResCode(EMicLinkResCode.MicLinkTimeout)
            return chain.proceedInterrupt(lastProcess)
        }
        //将推送中的结果转发给当前会话
        currentSession.applySeqIdChannel.safeSend(result.sessId)
        return chain.proceed(lastProcess)
    }

    override fun onClear(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        Log.i(TAG, "onClear")
        // Unregistering here also covers the timeout path, where the callback never removed
        // itself.
        ProtoSourceHelper.unregisterPush(micLinInvitePush)
        channel.close()
        return super.onClear(chain, lastProcess)
    }
}
