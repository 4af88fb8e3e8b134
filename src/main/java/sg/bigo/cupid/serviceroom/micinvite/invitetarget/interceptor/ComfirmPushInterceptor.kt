/*
 * Waits for the invite confirm push for the invite target session that flows through the
 * interceptor chain. intercept stores the session and registers a push callback, then passes the
 * session on at once, so the confirm can arrive after later interceptors have run. Each push is
 * checked against the stored session. The first push that passes every check unregisters the
 * callback and, in a UI dispatcher coroutine, copies its data into the session and sends
 * ON_RECEIVE_INVITE_COMFIRM to the session's state channel. onClear unregisters the callback if no
 * confirm was taken.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor

import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.Interceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.attach
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInviteConfirm
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.log.Log

/**
 * 接收confirm推送
 */
class ComfirmPushInterceptor : InviteTargetInterceptor() {

    /**
     * Read by the push callback, so it must be set before registerPush; otherwise a push that
     * arrived first would throw on the uninitialized property.
     */
    lateinit var currentSession: MicInviteTargetSession

    private val micInviteComfirmPush = object : PushCallBack<MicLinkInviteConfirm>() {
        override fun onPush(micLinkInviteConfirm: MicLinkInviteConfirm?) {
            Log.i(TAG, "onMicLinkInviteConfirm: $micLinkInviteConfirm")
            // 无有效数据
            if (null == micLinkInviteConfirm) return
            // 如果没有在联接态
            if (!currentSession.isConnecting) {
                Log.e(TAG, "receive MicLinkInviteConfirm, but is not connecting")
                return
            }

            // check是否产生了跳转
            if (!currentSession.stateMachine.checkNextState(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM)) {
                Log.e(
                    TAG,
                    "receive MicLinkInviteComfirm on error state, current: " +
                            currentSession.stateMachine.currentState
                )
                // A rejected push leaves the callback registered, so a later push that passes
                // every check is still taken.
                return
            }

            // 不同一个用户
            if (!currentSession.matchesEntity(micLinkInviteConfirm)) {
                Log.e(
                    TAG,
                    "receive MicLinkInviteComfirm, but not the same: " + micLinkInviteConfirm.fromUid +
                            ", current: " + currentSession.uid
                )
                return
            }

            // 退出监听
            ProtoSourceHelper.unregisterPush(this)
            handleMicLinkInviteConfirm(micLinkInviteConfirm, currentSession)
        }
    }

    override suspend fun intercept(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        currentSession = lastProcess
        // Registered only after currentSession is set, so the callback always sees this session.
        ProtoSourceHelper.registerPush(micInviteComfirmPush)
        return chain.proceed(lastProcess)
    }

    override fun onClear(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        lastProcess: MicInviteTargetSession
    ): MicInviteTargetSession {
        Log.i(TAG, "onClear")
        ProtoSourceHelper.unregisterPush(micInviteComfirmPush)
        return super.onClear(chain, lastProcess)
    }

    private fun handleMicLinkInviteConfirm(
        confirm: MicLinkInviteConfirm,
        lastProcess: MicInviteTargetSession
    ) {
        // seqId and joinLivingToken are written before the state is sent, so whoever reads the
        // state channel finds them already set.
        appScope.launch(AppDispatchers.Fast_UI) {
            // 携带数据
            confirm.attach(lastProcess)
            lastProcess.seqId = confirm.seqId
            lastProcess.joinLivingToken = confirm.joinLivingToken
            lastProcess.stateChannel.safeSend(EMicInviteTargetState.ON_RECEIVE_INVITE_COMFIRM)
        }
    }

    companion object {
        private val TAG = buildLogTag("ComfirmPushInterceptor")
    }
}
