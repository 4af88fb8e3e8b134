package sg.bigo.cupid.serviceroom.micinvite.connectpool

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.launch
import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.PushCallBack
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetJob
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.EMicInviteTargetState
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.callback.IInviteTargetLifeCallback
import sg.bigo.cupid.serviceroom.micinvite.invitetarget.attach
import sg.bigo.cupid.serviceroom.micinvite.proto.MicLinkInvite
import sg.bigo.cupid.serviceroom.micinvite.sendMicLinkInviteAck
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetConnectChange
import sg.bigo.cupid.serviceroomapi.micinvite.IInviteTargetOpsCallback
import sg.bigo.cupid.statis.roomstat.SecretRoomReport
import sg.bigo.log.Log

/**
 * 被邀请侧主动管理流程的Controller类
 *
 */
internal class MicInviteTargetConnectPool : IInviteTargetConnectPool, IInviteTargetLifeCallback, IInviteTargetOpsCallback {
  companion object {
    private val TAG = buildLogTag("MicInviteTargetConnectPool")
  }

  private fun handleMicLinkInvite(invite: MicLinkInvite) {
    AppMethodBeat.i(42373)
    Log.i(TAG, "handleMicLinkInvite, sessId: ${invite.sessId}, inviteMode: ${invite.inviteMode}")
    if (invite.inviteMode == EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC) {
      // An up-mic invite is only acted on when no job already holds this inviter and session.
      // Nothing is done here when it matches a pending apply job.
      if (mInviteTargetConnectors[invite.fromUid]?.get(invite.sessId) == null) {
        var applySeqId = 0
        try {
          // A missing or non-numeric extra leaves applySeqId at 0, which is treated as having no
          // pending apply.
          applySeqId = invite.inviteAttrs["applyForMicSeqId"]?.toInt() ?: 0
        } catch (e: NumberFormatException) {
          e.printStackTrace()
        }
        // An up-mic invite that matches none of our applies gets a reject ack through a throwaway
        // session.
        if (applySeqId == 0 || mApplyConnectors[applySeqId] == null) {
          val session = MicInviteTargetSession()
          invite.attach(session)
          sendMicLinkInviteAck(session, EMicLinkResCode.MicLinkLinkerRejectedc)
        }
      }
    } else {
      val job = MicInviteTargetJob(invite.sessId)
      if (mInviteTargetConnectors[invite.fromUid] == null) {
        mInviteTargetConnectors[invite.fromUid] = mutableMapOf()
      }
      // A repeated sessId from the same inviter replaces the earlier job in the map.
      mInviteTargetConnectors[invite.fromUid]?.put(invite.sessId, job)
      val seqId = invite.seqId
      // Bind the invite to the job's session and start it in the receiving state
      Log.i(MicInviteTargetJob.TAG, "startConnect sessId: ${job.sessId}, seqId: $seqId, trans: $invite")
      // The invite is attached and the job prepared before the states and seqId are set. The job
      // is started only after all of them.
      invite.attach(job.getConnectSession())
      job.buildInviteTargetInceptors()
      job.getConnectSession().state = EMicInviteTargetState.START
      job.getConnectSession().state = EMicInviteTargetState.ON_RECEIVE_INVITE
      job.getConnectSession().seqId = seqId
      job.startJob()
    }
    AppMethodBeat.o(42373)
  }

  /**
   * Jobs are keyed by inviter uid, then by session id. Apply jobs stay in mApplyConnectors under
   * their apply seq id until onApplySucc moves them here.
   */
  private val mInviteTargetConnectors = mutableMapOf<Long, MutableMap<Int, MicInviteTargetJob>>()
  private val mApplyConnectors = mutableMapOf<Int, MicInviteTargetJob>()

  init {
    AppMethodBeat.i(42371)
    EventCenter.subscribe(this)

    ProtoSourceHelper.registerPush(object : PushCallBack<MicLinkInvite>() {
      override fun onPush(invite: MicLinkInvite?) {
        AppMethodBeat.i(42363)
        Log.i(TAG, "onMicLinkInvite: $invite")
        // Null pushes are dropped.
        if (invite == null) {
          AppMethodBeat.o(42363)
          return
        }
        handleMicLinkInvite(invite)
        AppMethodBeat.o(42363)
      }
    })
    AppMethodBeat.o(42371)
  }

  override fun onInviteTargetOps(sessId: Int, inviteMode: EMicInviteMode, fromUid: Long) {
    AppMethodBeat.i(42365)
    Log.i(TAG, "onInviteTargetOps, sessId: $sessId, inviteMode: $inviteMode, fromUid: $fromUid")
    AppMethodBeat.o(42365)
  }

  override fun inviteOps(fromUid: Long, sessId: Int, inviteOps: EMicInviteOp) {
    AppMethodBeat.i(42366)
    Log.i(TAG, "inviteOps sessId: $sessId, inviteOps: $inviteOps")
    val connector = mInviteTargetConnectors[fromUid]?.get(sessId)
    // Only secret-room invites are reported, and only when the job is known.
    if (connector != null && connector.getConnectSession().mode == EMicInviteMode.MIC_SCERET_INVITE) {
      SecretRoomReport.CLICK_SECRET_INVITE_ACCEPT.Builder(
          sessId = sessId,
          secretRoomId = connector.getConnectSession().roomId
      ).report()
    }
    if (connector != null) {
      // A reply for an unknown inviter or session is ignored.
      appScope.launch(AppDispatchers.Fast_UI) {
        connector.connectOps(inviteOps)
      }
    }
    AppMethodBeat.o(42366)
  }

  override fun applyMic(micIndex: Short) {
    AppMethodBeat.i(42367)
    // This seq id serves as the session id and as the mApplyConnectors key. Incoming
    // applyForMicSeqId extras are matched against it.
    val sessId = ProtoSourceHelper.getNextSeqId()
    val job = MicInviteTargetJob(sessId)
    mApplyConnectors[sessId] = job
    job.getConnectSession().mode = EMicInviteMode.MIC_VOICE_ROOM_USER_UP_MIC
    job.getConnectSession().state = EMicInviteTargetState.START
    job.getConnectSession().sessId = sessId
    job.getConnectSession().micNum = micIndex
    job.getConnectSession().roomId = roomEntity.roomId

    job.buildInviteTargetInceptors()
    job.startJob()
    appScope.launch(AppDispatchers.Fast_UI) {
      job.startApply(sessId, micIndex)
    }
    AppMethodBeat.o(42367)
  }

  override fun onInviteTargetDisConnect(fromUid: Long, sessId: Int) {
    AppMethodBeat.i(42368)
    Log.i(TAG, "onInviteTargetDisConnect sessId: $sessId")
    val connector = mInviteTargetConnectors[fromUid]?.remove(sessId)
    // Removing the empty inner map keeps the logged size equal to the number of inviters with live
    // jobs.
    if (mInviteTargetConnectors[fromUid]?.isEmpty() == true) {
      mInviteTargetConnectors.remove(fromUid)
    }
    if (connector != null) {
      EventCenter.getPublisher(IInviteTargetConnectChange::class.java)
    }
    Log.i(TAG, "current invite target connect size: ${mInviteTargetConnectors.size}")
    AppMethodBeat.o(42368)
  }

  override fun onApplyDisconnect(applySeqId: Int) {
    AppMethodBeat.i(42369)
    Log.i(TAG, "onApplyDisconnect sessId: $applySeqId")
    val job = mApplyConnectors.remove(applySeqId)
    if (job != null) {
      EventCenter.getPublisher(IInviteTargetConnectChange::class.java)
    }
    Log.i(TAG, "current apply connect size: ${mApplyConnectors.size}")
    AppMethodBeat.o(42369)
  }

  override fun onApplySucc(fromUid: Long, applySeqId: Int, sessId: Int) {
    AppMethodBeat.i(42370)
    Log.i(TAG, "onApplySucc sessId: $applySeqId, sessId : $sessId")
    // The job is re-keyed under the sessId passed in. After that, up-mic invites for this inviter
    // and session are no longer rejected.
    val job = mApplyConnectors.remove(applySeqId)
    if (job != null) {
      if (mInviteTargetConnectors[fromUid] == null) {
        mInviteTargetConnectors[fromUid] = mutableMapOf()
      }
      mInviteTargetConnectors[fromUid]?.put(sessId, job)
      Log.i(TAG, "current invite connect size: ${mInviteTargetConnectors.size}")
    }
    AppMethodBeat.o(42370)
  }


}
