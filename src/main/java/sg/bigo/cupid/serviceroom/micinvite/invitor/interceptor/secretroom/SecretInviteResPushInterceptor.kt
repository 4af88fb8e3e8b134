package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom

import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.d_2
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.proto.PCS_CupidMicLinkInviteRes
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

class SecretInviteResPushInterceptor : InviteInterceptor() {

    companion object {
        private val TAG = buildLogTag("SecretInviteResPushInterceptor")
    }

    /**
     * Assigned in intercept before the push callback is registered, so onPush always finds it set.
     */
    lateinit var currentSession: MicInvitorSession

    private val micInviteResPush = object : PushCallBack<PCS_CupidMicLinkInviteRes>() {
        override fun onPush(micLinkInviteRes: PCS_CupidMicLinkInviteRes?) {
            Log.i(TAG, "registerMicLinkInviteRes: $micLinkInviteRes")
            if (micLinkInviteRes == null) {
                return
            }
            // Responses that arrive after the session stopped connecting are dropped.
            if (!currentSession.isConnecting) {
                Log.i(TAG, "receive MicLinkInviteRes, " + "but is not connecting")
                return
            }
            // Only the first matching response is handled; stop listening once accepted.
            if (currentSession.accept(micLinkInviteRes)) {
                d_2.a()
                d_2.b(this)
                handleMicLinkInviteRes(micLinkInviteRes, currentSession)
            }
        }
    }

    private fun handleMicLinkInviteRes(
        micLinkInviteRes: PCS_CupidMicLinkInviteRes,
        lastProcess: MicInvitorSession
    ) {
        // The session is updated on Fast_UI, and onPush returns without waiting.
        appScope.launch(AppDispatchers.Fast_UI) {
            micLinkInviteRes.attachTo(lastProcess)
            lastProcess.resCode = EMicLinkResCode.fromValue(micLinkInviteRes.resCode)
            lastProcess.micLinkId = micLinkInviteRes.micLinkId
            // Sent last so that whoever reads ON_RECEIVE_SECOND_INVITE_RES sees the result code
            // and micLinkId already set.
            lastProcess.channel.safeSend(EMicInvitorState.ON_RECEIVE_SECOND_INVITE_RES)
        }
    }

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        currentSession = lastProcess
        d_2.a()
        d_2.a(micInviteResPush)
        // Proceeds at once. The response arrives later through the channel.
        return chain.proceed(lastProcess)
    }

    override fun onClear(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        Log.i(TAG, "onClear")
        d_2.a()
        // Removes the callback registered in intercept, so a late push no longer touches the
        // session.
        d_2.b(micInviteResPush)
        return super.onClear(chain, lastProcess)
    }

}
