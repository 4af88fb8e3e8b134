/*
 * Listens for MicLinkInviteRes pushes while an invitor session passes through the interceptor
 * chain. intercept stores the session and registers the push callback before proceeding, and
 * onClear unregisters it. A push is ignored if it is null, if the session is not connecting, or if
 * the session rejects it as invalid. A valid push unregisters the callback, copies the response
 * into the session on Fast_UI, and signals ON_RECEIVE_SECOND_INVITE_RES.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom

import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession
import sg.bigo.cupid.serviceroom.micinvite.invitor.applyTo
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteRes
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.log.Log

class SecretInviteResPushInterceptor : InviteInterceptor() {

    companion object {
        private val TAG = buildLogTag("SecretInviteResPushInterceptor")
    }

    /**
     * This must be assigned in intercept before the callback is registered, because onPush reads
     * it.
     */
    lateinit var currentSession: MicInvitorSession

    private val micInviteResPush = object : PushCallBack<MicLinkInviteRes>() {
        override fun onPush(micLinkInviteRes: MicLinkInviteRes?) {
            Log.i(TAG, "registerMicLinkInviteRes: $micLinkInviteRes")
            if (micLinkInviteRes == null) {
                return
            }
            if (!currentSession.isConnecting()) {
                Log.i(TAG, "receive MicLinkInviteRes, " + "but is not connecting")
                return
            }
            // Only the first matching response is handled; stop listening once accepted.
            if (currentSession.isValidRes(micLinkInviteRes)) {
                ProtoSourceHelper.unregisterPush(this)
                handleMicLinkInviteRes(micLinkInviteRes, currentSession)
            }
        }
    }

    private fun handleMicLinkInviteRes(
        micLinkInviteRes: MicLinkInviteRes,
        lastProcess: MicInvitorSession
    ) {
        appScope.launch(AppDispatchers.Fast_UI) {
            micLinkInviteRes.applyTo(lastProcess)
            lastProcess.resCode = EMicLinkResCode.fromValue(micLinkInviteRes.resCode)
            lastProcess.seqId = micLinkInviteRes.seqId
            // The state is sent only after resCode and seqId are copied in, so readers of the
            // channel see the updated session.
            lastProcess.stateChannel.safeSend(EMicInvitorState.ON_RECEIVE_SECOND_INVITE_RES)
        }
    }

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        currentSession = lastProcess
        // The callback is registered before proceeding, so a response that arrives while later
        // interceptors run is still caught.
        ProtoSourceHelper.registerPush(micInviteResPush)
        return chain.proceed(lastProcess)
    }

    override fun onClear(
        chain: Interceptor.Chain<MicInvitorSession>,
        lastProcess: MicInvitorSession
    ): MicInvitorSession {
        Log.i(TAG, "onClear")
        // This removes the callback when the chain is cleared, covering the case where no valid
        // response ever arrived.
        ProtoSourceHelper.unregisterPush(micInviteResPush)
        return super.onClear(chain, lastProcess)
    }

}
