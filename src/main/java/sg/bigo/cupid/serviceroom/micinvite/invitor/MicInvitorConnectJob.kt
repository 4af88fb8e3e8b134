/*
 * Runs one mic invitation as a coroutine that walks an ordered list of interceptors over a shared
 * MicInvitorSession. startConnect fills the session, builds the interceptor list for the invite
 * mode, then launches the chain on appScope. The chain starts at index 0 and holds an
 * InvitorInterruptor that calls back into this object's stopConnect. Whether the chain returns or
 * is stopped, stopConnect cancels the coroutine and, once it has completed, closes the session's
 * state channel, resets the chain and publishes a disconnect event for sessId.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.BaseMicLinkConnector
import sg.bigo.cupid.serviceroom.micinvite.base.IInvitorConnect
import sg.bigo.cupid.serviceroom.micinvite.base.InviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.base.InviteRealChain
import sg.bigo.cupid.serviceroom.micinvite.invitor.callback.IInvitorLifeCallback
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.InviteResPushInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.InvitorResCodeProcessInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.NotifyComfirmSuccessInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.ReceiveInviteResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.SendApplyForMicAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.SendInviteComfirmInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.SendInviteInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.SendInviteResAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom.SecretInviteResPushInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom.SecretReceiveInviteResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom.SecretSendFirstInviteResAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.secretroom.SecretSendSecondInviteResAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitor.interceptor.voiceroom.VoiceRoomSendInviteConfirmInterceptor
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.log.Log

/**
 * 上麦邀请链接执行流程
 */
class MicInvitorConnectJob(sessId: Int) : BaseMicLinkConnector(sessId), IInvitorConnect {

    companion object {
        private val TAG = buildLogTag("MicInvitorConnectJob")
    }

    /**
     * Filled by buildInvitorInterceptors after chain has already been constructed with this list.
     */
    private val interceptors: MutableList<InviteInterceptor> = ArrayList()
    /**
     * Starts at index 0; stopConnect sets index back to 0 once the job has completed.
     */
    private val chain = InviteRealChain(interceptors, 0, InvitorInterruptor(this))
    /**
     * Null until startJob runs, and set back to null in stopConnect.
     */
    private var connectorJob: Job? = null
    val session = MicInvitorSession()

    /**
     * Order matters here: inviteMode must be in the session before buildInvitorInterceptors reads
     * it, and the list must be built before startJob runs the chain.
     */
    fun startConnect(targetUid: Long, inviteMode: EMicInviteMode, micNum: Short) {
        Log.i(
            TAG,
            "startConnect, sessId: $sessId, targetUid: $targetUid, inviteMode: $inviteMode"
        )
        session.sessId = sessId
        session.targetUid = targetUid
        session.inviteMode = inviteMode
        session.micNum = micNum
        session.state = EMicInvitorState.START
        buildInvitorInterceptors()
        startJob()
    }

    fun startJob() {
        // chain.proceed runs inside this coroutine; stopConnect is called after it returns, so the
        // cleanup path also runs when the chain finishes normally.
        connectorJob = appScope.launch(AppDispatchers.Fast_UI) {
            chain.proceed(session)
            Log.i(TAG, "invite result: ${session.resCode}")
            stopConnect()
        }
    }

    /**
     * 连麦有多种模式（例如 普通连麦，撮合连麦，密聊等等）
     *
     * 但每种模式下，都有共同的逻辑流程，例如发起上麦邀请，接收上麦回复等等。
     *
     * 但是每种模式处理上麦邀请回复的逻辑可能不一样，可能密聊需要做额外的处理，这就导致了固定的流程。
     *
     * 调用方有一些拦截器，之后根据不同的模式灵活构建拦截器，在擦腚拦截器的时候，需要注意，
     * 每种模式流程里都需要包含同样的拦截器，否则流程可能执行不完整。
     *
     * 例如 SendInviteInterceptor 发送连麦邀请拦截器，不管是哪种模式，都需要用到。
     */
    fun buildInvitorInterceptors() {
        // For example, MIC_SCERET_INVITE gets ten steps: the five shared opening steps, four
        // secret-room steps, then the result-code step. The grouped modes and
        // MIC_VOICE_ROOM_USER_UP_MIC get seven steps each.
        when (session.inviteMode) {

            // 不生效的操作
            EMicInviteMode.UNKNOW -> {
            }

            // All these modes share one list that ends with the single ack step and the
            // result-code step.
            EMicInviteMode.MIC_NORMAL_INVITE,
            EMicInviteMode.MIC_MEMBERSLIST_INVITE,
            EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE,
            EMicInviteMode.MIC_NORMAL_INVITE_FREE,
            EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC,
            EMicInviteMode.MIC_VOICE_ROOM_INVITE -> {
                interceptors.add(SendInviteInterceptor())
                interceptors.add(SendInviteComfirmInterceptor())
                interceptors.add(NotifyComfirmSuccessInterceptor())
                interceptors.add(InviteResPushInterceptor())
                interceptors.add(ReceiveInviteResInterceptor())
                interceptors.add(SendInviteResAckInterceptor())
                interceptors.add(InvitorResCodeProcessInterceptor())
            }

            EMicInviteMode.MIC_SCERET_INVITE -> {
                interceptors.add(SendInviteInterceptor())
                interceptors.add(SendInviteComfirmInterceptor())
                interceptors.add(NotifyComfirmSuccessInterceptor())
                interceptors.add(InviteResPushInterceptor())
                interceptors.add(ReceiveInviteResInterceptor())
                // Replaces the single SendInviteResAckInterceptor with a first ack, a second push
                // and receive, and a second ack.
                interceptors.add(SecretSendFirstInviteResAckInterceptor())
                interceptors.add(SecretInviteResPushInterceptor())
                interceptors.add(SecretReceiveInviteResInterceptor())
                interceptors.add(SecretSendSecondInviteResAckInterceptor())
                interceptors.add(InvitorResCodeProcessInterceptor())
            }

            EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC -> {
                // This is the only mode with SendApplyForMicAckInterceptor, placed ahead of the
                // invite. VoiceRoomSendInviteConfirmInterceptor takes the place of the confirm and
                // notify steps.
                interceptors.add(SendApplyForMicAckInterceptor())
                interceptors.add(SendInviteInterceptor())
                interceptors.add(VoiceRoomSendInviteConfirmInterceptor())
                interceptors.add(InviteResPushInterceptor())
                interceptors.add(ReceiveInviteResInterceptor())
                interceptors.add(SendInviteResAckInterceptor())
                interceptors.add(InvitorResCodeProcessInterceptor())
            }

            // The modes the switch map leaves out start no step.
            else -> {
            }
        }
    }

    /**
     * The cleanup is registered before cancelling, so it runs when the coroutine completes. If
     * connectorJob is already null, neither the cleanup nor the disconnect event happens.
     */
    override fun stopConnect() {
        Log.i(TAG, "stopConnect")
        connectorJob?.invokeOnCompletion {
            // This runs only after the coroutine has completed, so the chain is reset only after
            // no step is still running.
            session.stateChannel.close()
            chain.index = 0
            chain.onClear(session)
            EventCenter.getPublisher(IInvitorLifeCallback::class.java).onInvitorDisConnect(sessId)
        }
        connectorJob?.cancel()
        // Clearing the reference makes any later stopConnect call do nothing until startJob runs
        // again.
        connectorJob = null
    }
}
