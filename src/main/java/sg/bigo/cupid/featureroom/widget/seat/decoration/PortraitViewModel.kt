/*
 * Holds the observable state of one seat's portrait: visibility, avatar URL, seat number and
 * video-mute flag. These are updated from the seat-index, user-info, lock, mute and leave
 * callbacks. micOwnerUid records whose avatar is shown. It is set when user info arrives and reset
 * by leave or lock, which lets lockMic tell whether the current user was sitting on the seat.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.FeatureRoomRes
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

class PortraitViewModel : BaseDecorateViewModel(),
    ISeatProxy.ILockMic,
    ISeatProxy.IMuteVideo,
    ISeatProxy.ISeatAction,
    ISeatProxy.ISeatIndex,
    ISeatProxy.ISeatJoinUserInfo{
    val mShowPortrait = SafeLiveData<Boolean>()
    val mPortraitUrl = SafeLiveData<String?>()
    val mSeatIndexNum = SafeLiveData<Int>()
    val mIsVideoMute = SafeLiveData<Boolean>()
    var isLockMic = false
    /**
     * -1 means no user is known for the seat.
     */
    private var micOwnerUid = -1L

    /**
     * Joining shows nothing by itself; the portrait appears only once onJoinUserInfoInit supplies
     * the avatar.
     */
    override fun joinSeat(seatIndex: Int, micEntity: MicEntity){
    }

    override fun leaveSeat(micEntity: MicEntity){
        mShowPortrait.value = false
        mPortraitUrl.value = ""
        micOwnerUid = -1L
    }

    override fun onSeatIndexInit(seatIndex: Int) {
        mSeatIndexNum.value = seatIndex
    }

    override fun onJoinUserInfoInit(seatIndex: Int, userInfo: UserInfo) {
        mShowPortrait.value = true
        mPortraitUrl.value = userInfo.avatar
        micOwnerUid = userInfo.uid
    }

    override fun lockMic(isLockMic: Boolean) {
        this.isLockMic = isLockMic
        // Both locking and unlocking hide the portrait and clear its URL, whatever the flag says.
        mShowPortrait.value = false
        mPortraitUrl.value = ""
        // tell the current user when the seat they were on gets locked
        if (micOwnerUid == roomEntity.myUid && isLockMic)
            ToastUtils.show(ResourceUtils.getString(FeatureRoomRes.StringRes.room_svc_mic_kick_out_tip) as CharSequence)
        // The reset comes after the check, so a repeated lock shows no second toast until new user
        // info sets the uid again.
        micOwnerUid = -1L
    }

    override fun muteVideo(isMuteVideo: Boolean) {
        mIsVideoMute.value = isMuteVideo
    }



}
