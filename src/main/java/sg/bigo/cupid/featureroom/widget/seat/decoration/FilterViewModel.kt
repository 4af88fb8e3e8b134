/*
 * Exposes a seat's filter visibility and video-mute state: the filter appears when the joining
 * user's info is initialised rather than on the join itself, disappears on leave, and mute changes
 * pass straight through.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

class FilterViewModel : BaseDecorateViewModel(), ISeatProxy.IMuteVideo, ISeatProxy.ISeatAction,
    ISeatProxy.ISeatJoinUserInfo {
    val mShowFilter: SafeLiveData<Boolean> = SafeLiveData<Boolean>()
    /**
     * muteVideo never touches mShowFilter, so mute state and filter visibility change
     * independently.
     */
    val mIsVideoMute: SafeLiveData<Boolean> = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        // 滤镜在 onJoinUserInfoInit 中显示
    }

    override fun onJoinUserInfoInit(seatIndex: Int, userInfo: UserInfo) {
        // Seat index and user info are ignored; every call, repeated or not, sets the filter
        // visible.
        mShowFilter.value = true
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowFilter.value = false
    }

    override fun muteVideo(isMuteVideo: Boolean) {
        mIsVideoMute.value = isMuteVideo
    }
}
