/*
 * Routes mic-invite calls to connection pools looked up through ServiceLocator.
 * IInvitorConnectPool handles invites this user sends, and IInviteTargetConnectPool handles
 * answering invites and applying for a mic. Each entry point turns its flags into an
 * EMicInviteMode. In a secret cupid room, startMicConnect first looks up the target's media uid
 * and adds it to the media whitelist, and sends the invite only after both steps succeed.
 * applyVoiceMic refuses repeat applications that come within a fixed interval.
 */
package sg.bigo.cupid.serviceroom.micinvite

import android.os.SystemClock
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.serviceroom.R
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.micinvite.connectpool.IInviteTargetConnectPool
import sg.bigo.cupid.serviceroom.micinvite.connectpool.IInvitorConnectPool
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.IMicInviteApi
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidOnUserInfoNotifyCallback
import sg.bigo.cupid.serviceroomapi.tobmedia.CupidRoomOperateCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class MicinviteApiImpl : IMicInviteApi {

    /**
     * The first-mic branch is checked first, so a first-time invite uses the first-time mode even
     * in a secret room.
     */
    override fun startMicConnect(isFirstMic: Boolean, targetUid: Long) {
        when {
            //第一次上麦
            isFirstMic -> ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_FIRSTTIME_APPLYMIC_INVITE)
            //房间里的邀请,需要判断是否是秘密房
            roomEntity.roomType == ERoomType.CUPID_ROOM
                    && roomEntity.secretType == ESecretType.SECRET_ROOM -> {
                // A new set is made for each call, and it holds only this target's media uid once
                // the lookup succeeds.
                val bigUids = mutableSetOf<Long>()
                ServiceLocator.getInstance(ToBMediaApi::class.java).getUserInfoByUserAccount(targetUid, object : CupidOnUserInfoNotifyCallback {
                    // If the lookup fails, it is only logged and no invite is sent.
                    override fun onFailed(code: Int) {
                        Log.e(TAG, "onFailed: $code")
                    }

                    override fun onSuccess(mediaUid: Long) {
                        Log.i(TAG, "onNotifyUserInfo bizUid: $targetUid, mediaUid: $mediaUid")
                        bigUids.add(mediaUid)
                        // The target is passed as the set to add, with an empty second set. The
                        // invite waits for this update to succeed.
                        ServiceLocator.getInstance(ToBMediaApi::class.java).updateWhiteList(0, roomEntity.mediaToken, bigUids, mutableSetOf(),object : CupidRoomOperateCallback{
                            override fun onSuccess() {
                                ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                                    .startInvite(targetUid, EMicInviteMode.MIC_SCERET_INVITE)
                            }
                            // If the whitelist update fails, the invite is dropped without a log
                            // entry or a message to the user.
                            override fun onFailed(code: Int) {}
                        })
                    }
                })
            }
            else -> ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_NORMAL_INVITE)
        }
    }

    override fun inviteMicConnect(isFree: Boolean, targetUid: Long) {
        if (isFree) {
            ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_NORMAL_INVITE_FREE)
        } else {
            ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_MEMBERSLIST_INVITE)
        }
    }

    override fun getInvitedUids(): List<Long> {
        return ServiceLocator.getInstance(IInvitorConnectPool::class.java).getInvitedUids()
    }

    override fun inviteOpt(fromUid: Long, sessId: Int, inviteOpt: EMicInviteOp) {
        ServiceLocator.getInstance(IInviteTargetConnectPool::class.java).inviteOps(fromUid, sessId, inviteOpt)
    }

    override fun inviteVoiceUser(targetUid: Long, inviteType: Short) {
        // An inviteType of 0 selects the normal voice-room invite, and any other value selects the
        // owner hug-mic mode. The raw inviteType is passed on in both cases.
        if (inviteType == 0.toShort()) {
            ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_VOICE_ROOM_INVITE, inviteType)
        } else {
            ServiceLocator.getInstance(IInvitorConnectPool::class.java)
                .startInvite(targetUid, EMicInviteMode.MIC_VOICE_ROOM_OWNER_HUG_MIC, inviteType)
        }
    }

    /**
     * Starts at 0, so the first application goes through once elapsedRealtime is past the
     * interval.
     */
    private var lastApplyMicTime: kotlin.Long = 0
    override fun applyVoiceMic(micNum: kotlin.Short) {
        val now = SystemClock.elapsedRealtime()
        // The gap must be strictly greater than the interval. For example, with the last
        // application at 10000 ms, a call at 12500 or at 13000 is refused with a toast, and a call
        // at 13001 goes through.
        if (now - lastApplyMicTime > applyMicInterval) {
            ServiceLocator.getInstance(IInviteTargetConnectPool::class.java).applyMic(micNum)
            // The time is updated only when an application goes through, so refused taps do not
            // make the wait longer.
            lastApplyMicTime = now
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.room_svc_apply_mic_frequently))
        }
    }
    companion object {
        private val TAG = buildLogTag("MicinviteApiImpl")
        //申请麦位间隔时间
        private var applyMicInterval: kotlin.Long = 3000
    }

}
