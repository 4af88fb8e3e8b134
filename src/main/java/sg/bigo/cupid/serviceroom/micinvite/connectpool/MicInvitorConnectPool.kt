/*
 * Keeps this client's inviter-side mic-link jobs, keyed by a session id. Jobs come from two entry
 * points: local startInvite calls, and SessionInfo pushes in which a room user applies to get on
 * the mic. Each job is stored in the map before it starts, so getInvitedUids and the duplicate
 * checks see it at once. A job is removed only when onInvitorDisConnect is called back with its
 * session id, which also publishes IInviteConnectChange.onInviteDisConnect through EventCenter.
 * The pool subscribes itself to EventCenter and registers the push listener while it is being
 * constructed.
 */
package sg.bigo.cupid.serviceroom.micinvite.connectpool

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.micinvite.invitor.EMicInvitorState
import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorConnectJob
import sg.bigo.cupid.serviceroom.micinvite.invitor.callback.IInvitorLifeCallback
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.micinvite.proto.SessionInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteConnectChange
import sg.bigo.log.Log

class MicInvitorConnectPool : IInvitorConnectPool, IInvitorLifeCallback {
    
    // 按 sessId 记录的邀请连接
    private val invitorConnectors = mutableMapOf<Int, MicInvitorConnectJob>()
    
    init {
        EventCenter.subscribe(this)
        
        ProtoSourceHelper.getInstance()
        // Each non-null push creates and starts a job even when the checks below find a problem;
        // the failure is only carried in session.resCode for the job's interceptors to act on.
        ProtoSourceHelper.registerPush(object : PushCallBack<SessionInfo>() {
            override fun onPush(p: SessionInfo?) {
                Log.i(TAG, "onApplyForMic: $p")
                if (p == null) {
                    return
                }
                
                val sessId = generateSessId()
                Log.i(TAG, "startInvite sessId: $sessId, targetUid: ${p.micUid}, size: ${invitorConnectors.size}")
                
                val job = MicInvitorConnectJob(sessId)
                var resCode = EMicLinkResCode.MicLinkSuccessc
                // 已经存在connector
                if (invitorConnectors.values.find { ProtoConfig.getUid() == p.invitorUid && it.session.targetUid == p.micUid } != null) {
                    resCode = EMicLinkResCode.MicLinkDuplicateApplyError
                }
                
                // This check runs after the duplicate check, so when both fail the job gets
                // MicLinkLinkerRejectedc rather than the duplicate code; it fails when the push
                // names a room other than the current one or when this user is not the room owner.
                if (roomEntity.roomId != p.roomId || roomEntity.ownerUid != roomEntity.myUid) {
                    resCode = EMicLinkResCode.MicLinkLinkerRejectedc
                }
                
                // 记录connector
                invitorConnectors[sessId] = job
                // The session is filled in before the state is set to START and before the
                // interceptors are built and the job started, so those steps have the whole
                // session to work from.
                job.session.sessId = job.sessId
                job.session.targetUid = p.micUid
                job.session.inviteMode = EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC
                job.session.applySeqId = p.seqId
                job.session.micNum = p.micNum
                job.session.roomId = p.roomId
                job.session.resCode = resCode
                job.session.changeState(EMicInvitorState.START)
                job.buildInvitorInterceptors()
                job.startJob()
            }
        })
    }

    /**
     * Gives one entry per live job, so a uid with several jobs appears several times.
     */
    override fun getInvitedUids(): List<Long> {
        return invitorConnectors.values.map { it.session.targetUid }
    }

    override fun startInvite(targetUid: Long, inviteMode: EMicInviteMode) {
        startInvite(targetUid, inviteMode, 0)
    }

    /**
     * These jobs are handed to startConnect with only the target, mode and mic number, and no room
     * or owner check is made here.
     */
    override fun startInvite(targetUid: Long, inviteMode: EMicInviteMode, micNum: Short) {
        val sessId = generateSessId()
        Log.i(TAG, "startInvite sessId: $sessId, targetUid: $targetUid, inviteMode: $inviteMode, size: ${invitorConnectors.size}")
        
        // 秘密邀请每人只允许邀请一次
        if (inviteMode == EMicInviteMode.MIC_SCERET_INVITE && checkTargetConnect(targetUid, inviteMode)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.room_svc_secret_invite_frequently))
            return
        }
        
        val job = MicInvitorConnectJob(sessId)
        // 记录connector
        invitorConnectors[sessId] = job
        job.startConnect(targetUid, inviteMode, micNum)
    }

    /**
     * Truncates the current time in milliseconds to Int.
     */
    private fun generateSessId(): Int = System.currentTimeMillis().toInt()

    // return true 重复建立连接 false 第一次建立连接
    private fun checkTargetConnect(targetUid: Long, inviteMode: EMicInviteMode): Boolean {
        if (invitorConnectors.values.find { it.session.inviteMode == inviteMode && it.session.targetUid == targetUid } != null) {
            return true
        }
        return false
    }

    override fun onInvitorDisConnect(sessId: Int) {
        val invitorConnector = invitorConnectors.remove(sessId)
        Log.i(TAG, "onInvitorDisConnect sessId: $sessId, uid: ${invitorConnector?.session?.targetUid}")
        // Publishes only when a job was actually removed, so a second call with the same id is
        // logged but not announced.
        if (invitorConnector != null) {
            EventCenter.getPublisher(IInviteConnectChange::class.java).onInviteDisConnect()
        }
        
        Log.i(TAG, "current invitor connect size: ${invitorConnectors.size}")
    }

    companion object {
        private val TAG = buildLogTag("MicInvitorConnectPool")
    }
}
