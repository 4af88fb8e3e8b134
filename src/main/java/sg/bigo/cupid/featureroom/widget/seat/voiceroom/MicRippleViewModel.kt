package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.IAVEngineCallback

/**
 * The speaking ripple of a voice seat: it stands while the seat shows the portrait (its video muted) and
 * runs while the media channel names the seat's user among the speakers.
 */
class MicRippleViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction, ISeatProxy.IMuteVideo {
    val mIsVideoMute = SafeLiveData<Boolean>()
    val mRippleAnim = SafeLiveData<Boolean>()
    val mRippleNeedHide = SafeLiveData<Boolean>()

    private val speakerCallback = object : IAVEngineCallback() {
        override fun onSpeakerChange(uids: LongArray?) {
            val mediaUid = seatEntity.micEntity?.mediaUid ?: 0L
            mRippleAnim.postValue(mediaUid != 0L && uids?.contains(mediaUid) == true)
        }
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mRippleNeedHide.value = false
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mRippleAnim.value = false
        mRippleNeedHide.value = true
    }

    override fun muteVideo(isMuteVideo: Boolean) {
        mIsVideoMute.value = isMuteVideo
    }

    override fun onCreate() {
        ServiceLocator.getInstance(ToBMediaApi::class.java).registerAvEngineCallback(speakerCallback)
    }

    override fun onClear() {
        ServiceLocator.getInstance(ToBMediaApi::class.java).unregisterAvEngineCallback(speakerCallback)
    }
}
