/*
 * Holds the video render state for voice-room seats, for both the local user's mic and another
 * user's mic. It caches the latest joined MicEntity for each side so that a later muteVideo call
 * can run the join handling again with the new flag. mIsMuteVideo acts as a three-state switch:
 * while it is null, joins are only cached. Unmuted, the entity is published through mMyJoinMic or
 * mOtherJoinMic; muted, a VideoCanvas is bound directly through ToBMediaApi. Leaving a mic clears
 * that side's cache and resets mIsMuteVideo to null.
 */
package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.decoration.RenderViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.struct.VideoCanvas

class VoiceRenderViewModel : RenderViewModel(), ISeatProxy.IMuteVideo {

    private var tempMyMicEntity: MicEntity? = null
    private var tempOtherMicEntity: MicEntity? = null

    /**
     * Returns early on an unchanged value so media calls are not repeated; otherwise both cached
     * seats are handled again, so the toggle applies to mics already taken.
     */
    override fun muteVideo(isMuteVideo: Boolean) {
        if (mIsMuteVideo == isMuteVideo) return
        mIsMuteVideo = isMuteVideo
        tempMyMicEntity?.let { doMyJoinMic(it) }
        tempOtherMicEntity?.let { doOtherJoinMic(it) }
        updateShowLeave()
    }

    override fun doMyJoinMic(micEntity: MicEntity) {
        tempMyMicEntity = micEntity
        // A null mIsMuteVideo skips all media calls here, but the entity is already cached for a
        // later muteVideo call.
        mIsMuteVideo?.let {
            ServiceLocator.getInstance(ToBMediaApi::class.java).enableLocalVideo(!it)
            ServiceLocator.getInstance(ToBMediaApi::class.java).startPreview()
            ServiceLocator.getInstance(ToBMediaApi::class.java).muteLocalVideoStream(it)
            // With video unmuted, the entity is published for the view to render; with it muted, a
            // canvas with a null view is bound to the media uid and preview starts again.
            if (!it) {
                mMyJoinMic.value = micEntity
            } else {
                val canvas = VideoCanvas(micEntity.mediaUid, null)
                ServiceLocator.getInstance(ToBMediaApi::class.java).setupLocalVideo(canvas)
                ServiceLocator.getInstance(ToBMediaApi::class.java).startPreview()
            }
        }
    }

    override fun doOtherJoinMic(micEntity: MicEntity) {
        tempOtherMicEntity = micEntity
        mIsMuteVideo?.let {
            if (!it) {
                mOtherJoinMic.value = micEntity
            } else {
                val canvas = VideoCanvas(micEntity.mediaUid, null)
                ServiceLocator.getInstance(ToBMediaApi::class.java).setupRemoteVideo(canvas)
            }
        }
    }

    override fun doDownMyMic(micEntity: MicEntity) {
        // The base leave handling runs only when roomEntity.isAllowed returns false for the
        // current uid; the reset below always runs.
        if (!roomEntity.isAllowed(ProtoConfig.getUid())) {
            super.doDownMyMic(micEntity)
        }
        tempMyMicEntity = null
        // After the reset, a following join sets nothing up until muteVideo is called again.
        mIsMuteVideo = null
    }

    override fun doDownOtherMic(micEntity: MicEntity) {
        if (!roomEntity.isAllowed(micEntity.uid)) {
            super.doDownOtherMic(micEntity)
        }
        tempOtherMicEntity = null
        mIsMuteVideo = null
    }

    /**
     * Muted video always hides the leave indicator; otherwise it follows mMuted only once the
     * first frame has shown, and is left unchanged before that.
     */
    override fun updateShowLeave() {
        if (mIsMuteVideo == true) {
            mShowLeave.value = false
        } else if (mIsFirsFrameShow) {
            mShowLeave.value = mMuted
        }
    }

    companion object {
        private val TAG = getRoomUILogTAG("VoiceRenderViewModel")
    }
}
