/*
 * Listens for the invite-result push for one invitor session while the interceptor chain runs.
 * intercept stores the session, registers the push callback and then passes control down the
 * chain. When the session accepts a result, the callback unregisters itself and, on Fast_UI,
 * copies the result into the session and sends ON_RECEIVE_INVITE_RES on its stateChannel. onClear
 * unregisters the callback when the flow is cleared.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor

import kotlinx.coroutines.launch

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack

import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.invitor.applyTo
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

/**
<p>处理邀请结果返回</p>
 */
class InviteResPushInterceptor : InviteInterceptor() {

    /**
     * Assigned in intercept before the callback is registered, so onPush reads a set session.
     */
    lateinit var currentSession: MicInvitorSession

    private val micInviteResPush = object : PushCallBack<MicLinkInviteRes>() {
        override fun onPush(inviteRes: MicLinkInviteRes?) {
            Log.i(TAG, "registerMicLinkInviteRes: $inviteRes")
            if (inviteRes == null) return
            // Pushes that arrive while the session isn't connecting are dropped, and the callback
            // stays registered.
            if (!currentSession.isConnecting()) {
                Log.i(TAG, "receive MicLinkInviteRes, but is not connecting")
                return
            }
            // Only a result the session accepts stops listening; a rejected one leaves the
            // callback in place for a later push.
            if (currentSession.isValidRes(inviteRes)) {
                ProtoSourceHelper.unregisterPush(this)
                handleMicLinkInviteRes(inviteRes, currentSession)
            }
        }
    }

    /**
     * Fields are filled before the state event is sent, so whoever reads the channel sees the
     * updated resCode and seqId.
     */
    private fun handleMicLinkInviteRes(inviteRes: MicLinkInviteRes, lastProcess: MicInvitorSession) {
        // The session is updated on AppDispatchers.Fast_UI.
        appScope.launch(AppDispatchers.Fast_UI) {
            inviteRes.applyTo(lastProcess)
            lastProcess.resCode = EMicLinkResCode.fromValue(inviteRes.resCode)
            lastProcess.seqId = inviteRes.seqId
            lastProcess.stateChannel.safeSend(EMicInvitorState.ON_RECEIVE_INVITE_RES)
        }

    }

    companion object {

        private val TAG = buildLogTag("InviteResPushInterceptor")

    }

    override suspend fun intercept(chain: Interceptor.Chain<MicInvitorSession>, lastProcess: MicInvitorSession): MicInvitorSession {
        currentSession = lastProcess
        ProtoSourceHelper.registerPush(micInviteResPush)
        return chain.proceed(lastProcess)
    }

    override fun onClear(chain: Interceptor.Chain<MicInvitorSession>, lastProcess: MicInvitorSession): MicInvitorSession {
        Log.i(TAG, "onClear")
        // Also removes the callback when no accepted result arrived before the flow was cleared.
        ProtoSourceHelper.unregisterPush(micInviteResPush)
        return super.onClear(chain, lastProcess)
    }
}
