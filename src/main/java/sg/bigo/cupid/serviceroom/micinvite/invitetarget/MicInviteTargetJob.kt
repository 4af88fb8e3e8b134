/*
 * Runs one mic-invite connection on the invited side as a coroutine that passes a shared
 * MicInviteTargetSession through an ordered list of interceptors. startConnect first fills that
 * list according to the session's mode and then launches the chain. When the chain returns, the
 * job logs the result code and stops itself. While it runs, connectOps feeds operations into the
 * session's op channel, and startApply waits on the session for the invite that answers an apply.
 * stopConnect cancels both coroutines and, once the chain coroutine has finished, closes the
 * session's channels, resets the chain and publishes a disconnect callback.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitetarget

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.base.safeSend
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micinvite.base.BaseMicLinkConnector
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroom.micinvite.base.IInviteTargetConnect
import sg.bigo.cupid.serviceroom.micinvite.base.InviteRealChain
import sg.bigo.cupid.serviceroom.micinvite.base.InviteTargetInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ApplyMicInvitePushInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ComfirmPushInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.InviteTargetResCodeProcessInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.NotifyInviteSuccessInterveptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.NotifyOpsInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ReceiveInviteComfirmInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.ReceiveInviteOpsInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.SendApplyForMicInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.SendInviteAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.SendInviteComfirmAckInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.SendInviteResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom.ObserveSecretJoinRoomResultInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom.ReceiveJoinRoomResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom.SendSecondInviteResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom.SendSecretInviteResInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.interceptor.secretroom.SendSecretJoinRoomInterceptor
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.callback.IInviteTargetLifeCallback
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.log.Log

/**
 * desc : 维持一次连线任务
 */
class MicInviteTargetJob(sessId: Int) : BaseMicLinkConnector(sessId), IInviteTargetConnect {
    companion object {
        val TAG = buildLogTag("MicInviteTargetJob")
    }

    /**
     * Coroutine that runs the interceptor chain and the handle stopConnect hangs its cleanup on;
     * it is null before startJob and after stopConnect.
     */
    private var mInvitTargetConnectorJob: Job? = null
    /**
     * Coroutine of startApply, waiting for the session id of the invite; stopConnect cancels it.
     */
    private var mApplyJob: Job? = null
    /** The voice-room apply this job runs, until its invite comes (0: none). */
    private var applySeqId = 0

    /**
     * The chain below holds this same list object, so the interceptors that
     * buildInviteTargetInceptors adds later are the ones the chain walks; the list is empty until
     * then.
     */
    private var mInviteTargetInterceptors: MutableList<InviteTargetInterceptor> = ArrayList()
    /**
     * Starts at interceptor index 0 with an InviteTargetInterruptor bound to this job; stopConnect
     * puts the index back to 0.
     */
    private var mChain =
        InviteRealChain<MicInviteTargetSession>(
            mInviteTargetInterceptors,
            0,
            InviteTargetInterruptor(this)
        )


    /**
     * Session handed through the chain and read by the callbacks: it carries the mode, resCode,
     * fromUid, sessId and the channels that pushes, operations and apply results arrive on.
     */
    private var mInviteTargetSession: MicInviteTargetSession = MicInviteTargetSession()

    fun startJob() {
        mInvitTargetConnectorJob = appScope.launch(AppDispatchers.Fast_UI) {
            // Suspends while the interceptors run in list order; resCode is logged only after the
            // chain returns.
            mChain.proceed(mInviteTargetSession)
            Log.i(TAG, "invite target result: ${mInviteTargetSession.resCode}")
            // A chain that ends normally still goes through stopConnect, so cleanup and the
            // disconnect callback happen on success as well as on cancellation.
            stopConnect()
        }
    }

    /**
     * Appends to the shared list without clearing it, and the session's mode must already be set
     * when this runs. For example, branch 1 yields only SendInviteAckInterceptor, branch 8 yields
     * thirteen interceptors, and a value that matches no branch adds none.
     */
    fun buildInviteTargetInceptors() {
        val mode = mInviteTargetSession.mode
        // branch numbers follow the order of the mode cases in the switch map
        when (MicInviteTargetModeMap.`$SwitchMap$sg$bigo$cupid$serviceroomapi$micinvite$EMicInviteMode`[mode.ordinal]) {
            1 -> {
                mInviteTargetInterceptors.add(SendInviteAckInterceptor())
            }
            in 2..5 -> {
                mInviteTargetInterceptors.add(SendInviteAckInterceptor())
                mInviteTargetInterceptors.add(ComfirmPushInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteComfirmInterceptor())
                mInviteTargetInterceptors.add(SendInviteComfirmAckInterceptor())
                mInviteTargetInterceptors.add(SendInviteResInterceptor())
                mInviteTargetInterceptors.add(NotifyInviteSuccessInterveptor())
                mInviteTargetInterceptors.add(InviteTargetResCodeProcessInterceptor())
            }
            in 6..7 -> {
                mInviteTargetInterceptors.add(SendInviteAckInterceptor())
                mInviteTargetInterceptors.add(ComfirmPushInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteComfirmInterceptor())
                mInviteTargetInterceptors.add(SendInviteComfirmAckInterceptor())
                // Unlike branches 2 to 5, these add the ops exchange and leave out
                // NotifyInviteSuccessInterveptor.
                mInviteTargetInterceptors.add(NotifyOpsInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteOpsInterceptor())
                mInviteTargetInterceptors.add(SendInviteResInterceptor())
                mInviteTargetInterceptors.add(InviteTargetResCodeProcessInterceptor())
            }
            8 -> {
                mInviteTargetInterceptors.add(SendInviteAckInterceptor())
                mInviteTargetInterceptors.add(ComfirmPushInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteComfirmInterceptor())
                mInviteTargetInterceptors.add(SendInviteComfirmAckInterceptor())
                mInviteTargetInterceptors.add(NotifyOpsInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteOpsInterceptor())

                // The secret-room steps sit between the ops exchange and the success notice.
                mInviteTargetInterceptors.add(SendSecretInviteResInterceptor())
                mInviteTargetInterceptors.add(SendSecretJoinRoomInterceptor())
                mInviteTargetInterceptors.add(ObserveSecretJoinRoomResultInterceptor())
                mInviteTargetInterceptors.add(ReceiveJoinRoomResInterceptor())
                mInviteTargetInterceptors.add(SendSecondInviteResInterceptor())

                mInviteTargetInterceptors.add(NotifyInviteSuccessInterveptor())
                mInviteTargetInterceptors.add(InviteTargetResCodeProcessInterceptor())
            }
            9 -> {
                // Only this branch starts with the apply steps, which run before the usual ack and
                // confirm steps.
                mInviteTargetInterceptors.add(SendApplyForMicInterceptor())
                mInviteTargetInterceptors.add(ApplyMicInvitePushInterceptor())
                mInviteTargetInterceptors.add(SendInviteAckInterceptor())
                mInviteTargetInterceptors.add(ComfirmPushInterceptor())
                mInviteTargetInterceptors.add(ReceiveInviteComfirmInterceptor())
                mInviteTargetInterceptors.add(SendInviteComfirmAckInterceptor())
                mInviteTargetInterceptors.add(SendInviteResInterceptor())
                mInviteTargetInterceptors.add(NotifyInviteSuccessInterveptor())
                mInviteTargetInterceptors.add(InviteTargetResCodeProcessInterceptor())
            }
        }
    }

    override fun stopConnect() {
        Log.i(TAG, "stopConnect")
        // Registered before cancel so the cleanup runs only after the chain coroutine has
        // finished. When this is called from the end of that coroutine, the handler waits for it
        // to complete. If startJob never ran, there is no cleanup and no callback.
        mInvitTargetConnectorJob?.invokeOnCompletion {
            val session = mInviteTargetSession
            // Closes all three channels the session's pushes and operations arrive on, so they end
            // together with this job.
            session.stateChannel.close()
            session.opChannel.close()
            session.joinRoomResChannel.close()
            mChain.index = 0
            // The index is reset first, so the chain that onClear receives stands at its start.
            mChain.onClear(session)
            // An apply still waiting for its invite (applySeqId stored by startApply) reports an
            // interrupted apply; any other job an ended invite.
            if (applySeqId == 0) {
                EventCenter.getPublisher(IInviteTargetLifeCallback::class.java).onInviteTargetDisConnect(session.fromUid, session.sessId)
            }else{
                EventCenter.getPublisher(IInviteTargetLifeCallback::class.java).onApplyDisconnect(applySeqId)
            }
        }
        mInvitTargetConnectorJob?.cancel()
        // Nulling the field means a second stopConnect registers no second handler, so the
        // disconnect callback is published once for each started job.
        mInvitTargetConnectorJob = null
        // Cancelling the apply wait does not reset applySeqId, so an apply that is still pending
        // is reported by the handler as onApplyDisconnect.
        mApplyJob?.cancel()
        mApplyJob = null
    }

    override fun getConnectSession(): MicInviteTargetSession = mInviteTargetSession

    /**
     * The chain is built before it runs because the chain walks whatever the list holds when
     * startJob proceeds.
     */
    override fun startConnect(seqId: Int, baseTransEntity: BaseTransEntity) {
        buildInviteTargetInceptors()
        startJob()
    }

    override fun connectOps(ops: EMicInviteOp) {
        // Sends from a coroutine on appScope, so the caller does not wait; the operation reaches
        // whichever step reads opChannel.
        appScope.launch(AppDispatchers.Fast_UI) {
            mInviteTargetSession.opChannel.safeSend(ops)
        }
    }

    override fun startApply(applySeqId: Int, micNum: Short) {
        mApplyJob = appScope.launch(AppDispatchers.Fast_UI) {
            this@MicInviteTargetJob.applySeqId = applySeqId
            // This suspends until the chain supplies the session of the apply's invite; from then
            // on the job is that invite's, which is what stopConnect reports later.
            val sessId = mInviteTargetSession.applySeqIdChannel.receive()
            this@MicInviteTargetJob.applySeqId = 0
            // Passes the parameter and not the field, because the field was just set to 0.
            EventCenter.getPublisher(IInviteTargetLifeCallback::class.java).onApplySucc(mInviteTargetSession.fromUid, applySeqId, sessId)
        }
    }

}
