/*
 * Tracks one seat's video state and decides whether its "leave" indicator shows. joinSeat and
 * leaveSeat bring seat changes in. For another user's seat, joinSeat records the media uid plus
 * the first-frame and mute flags, and the engine callback updates those flags as events for that
 * uid arrive. Both paths end in updateShowLeave, which publishes mute state to mShowLeave only
 * after a first frame has been seen. onCreate registers the callback and onClear removes it, so
 * engine events reach the flags only between those two calls.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfo
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.IAVEngineCallback
import sg.bigo.opensdk.api.struct.VideoCanvas

open class RenderViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {


    companion object {
        private val TAG = getRoomUILogTAG("RenderViewModel")
    }

    val mMyJoinMic = SafeLiveData<MicEntity>()

    val mOtherJoinMic = SafeLiveData<MicEntity>()

    val mShowLeave = SafeLiveData<Boolean>()

    val mMicMediaUid = SafeLiveData<Long>()

    var mIsMuteVideo: Boolean? = null

    var mIsOwner = false

    var mMuted = false

    /**
     * Set by a first-frame event for the seat's media uid, or seeded by joinSeat from IMicInfo,
     * and cleared by leaveSeat; it gates updateShowLeave.
     */
    var mIsFirsFrameShow = false

    /**
     * Events for other uids are ignored, and with no media uid set the handlers return before
     * comparing. For example, after leaveSeat sets mMicMediaUid to 0L, an event for uid 42 does
     * not match.
     */
    val mIAVEngineCallback = object : IAVEngineCallback() {
        override fun onUserMuteVideo(uid: Long, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            StringBuilder("get muted ").append(uid).append(" , ").append(muted)

            if (uid == mMicMediaUid.value?.let { it } ?: return) {
                Log.i(TAG, "get muted $uid $muted")
                mMuted = muted
                updateShowLeave()
            }
        }

        override fun onFirstRemoteVideoFrame(
            uid: Long,
            width: Int,
            height: Int,
            elapsed: Int
        ) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)

            StringBuilder("show remote ").append(uid)

            if (uid == mMicMediaUid.value?.let { it } ?: return) {
                Log.i(TAG, "show remote first frame $uid")
                mIsFirsFrameShow = true
                updateShowLeave()
            }
        }
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        val uid = micEntity.uid
        // Computed on every join, including the current user's own seat.
        mIsOwner = uid == ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerUid

        // The user's own seat only starts preview and publishes mMyJoinMic; it skips all
        // media-uid, mute and first-frame bookkeeping.
        if (micEntity.uid == ProtoConfig.getUid()) {
            Log.i(TAG, "doUserMicUpdate() self on mic uid: ${micEntity.uid}")
            doMyJoinMic(micEntity)
            return
        }

        // A repeat join whose media uid equals the last published other-user entity returns early,
        // so the flags are not reset.
        val micMediaUid = mOtherJoinMic.value
        if (micMediaUid != null && micMediaUid.mediaUid == micEntity.mediaUid) {
            Log.i(
                TAG,
                "doUserMicUpdate() micIndex: $seatIndex media has set and no change"
            )
            return
        }

        // Seeds the flags from IMicInfo's current state instead of waiting for the next engine
        // event.
        val isShow = ServiceLocator.getInstance(IMicInfo::class.java)
            .checkIsFirstFrameShow(micEntity.mediaUid)
        mIsFirsFrameShow = isShow
        mMicMediaUid.value = micEntity.mediaUid

        // Muted when the media uid is among the muted video uids
        val isMuted =
            ServiceLocator.getInstance(IMicInfo::class.java).getMuteVideoUser()
                .any { it == micEntity.mediaUid }
        mMuted = isMuted

        // Runs before the isInMedia check, so mShowLeave can change even when doOtherJoinMic is
        // skipped.
        updateShowLeave()

        if (!micEntity.isInMedia) {
            Log.e(
                TAG,
                "doUserMicUpdate() micIndex: $seatIndex media not ok"
            )
            return
        }

        Log.i(
            TAG,
            "doUserMicUpdate() other will on mic uid: ${micEntity.uid} ,mediauid : ${micEntity.mediaUid}"
        )
        doOtherJoinMic(micEntity)
    }

    override fun leaveSeat(micEntity: MicEntity) {
        if (micEntity.uid == ProtoConfig.getUid()) {
            Log.i(TAG, "doDownMic() self will down mic uid: ${micEntity.uid}")

            doDownMyMic(micEntity)
        } else {
            Log.i(TAG, "doDownMic() other will down mic uid: ${micEntity.uid}")

            doDownOtherMic(micEntity)
        }

        // Reset on both branches. mMicMediaUid becomes 0L, not null, so later callback events
        // compare against 0 instead of returning early.
        mOtherJoinMic.value = null
        mShowLeave.value = null
        mIsFirsFrameShow = false
        mMicMediaUid.value = 0L
    }

    /**
     * Before the first frame, mShowLeave keeps its previous value, which is null after leaveSeat.
     * Example: muted with no frame yet leaves it unchanged; once the frame arrives it becomes
     * true.
     */
    protected open fun updateShowLeave() {
        if (mIsFirsFrameShow) {
            mShowLeave.value = mMuted
        }
    }

    protected open fun doMyJoinMic(micEntity: MicEntity) {
        ServiceLocator.getInstance(ToBMediaApi::class.java).startPreview()
        mMyJoinMic.value = micEntity
    }

    protected open fun doOtherJoinMic(
        micEntity: MicEntity
    ) {
        mOtherJoinMic.value = micEntity
    }

    protected open fun doDownMyMic(micEntity: MicEntity) {
        // A canvas for the media uid with a null view, applied after local video is disabled and
        // preview stopped.
        val canvas = VideoCanvas(micEntity.mediaUid, null)
        ServiceLocator.getInstance(ToBMediaApi::class.java).enableLocalVideo(false)
        ServiceLocator.getInstance(ToBMediaApi::class.java).stopPreview()
        ServiceLocator.getInstance(ToBMediaApi::class.java).setupLocalVideo(canvas)
    }

    protected open fun doDownOtherMic(
        micEntity: MicEntity
    ) {
        val canvas = VideoCanvas(micEntity.mediaUid, null)
        ServiceLocator.getInstance(ToBMediaApi::class.java).setupRemoteVideo(canvas)
    }

    override fun onCreate() {
        ServiceLocator.getInstance(ToBMediaApi::class.java)
            .registerAvEngineCallback(mIAVEngineCallback)
    }

    override fun onClear() {
        ServiceLocator.getInstance(ToBMediaApi::class.java)
            .unregisterAvEngineCallback(mIAVEngineCallback)
    }
}
