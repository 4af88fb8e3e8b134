package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/** A voice seat's empty image: shown while no user sits on it, the locked image while it is locked. */
class EmptyPortraitViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatIndex, ISeatProxy.ISeatAction,
    ISeatProxy.ILockMic {
    val mShowEmptyPortrait = SafeLiveData<Boolean>()
    val mIsLockMic = SafeLiveData<Boolean>()
    val mSeatIndexNum = SafeLiveData<Int>()

    override fun onSeatIndexInit(seatIndex: Int) {
        mSeatIndexNum.value = seatIndex
        if (seatEntity.uid == 0L) mShowEmptyPortrait.value = true
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowEmptyPortrait.value = false
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowEmptyPortrait.value = true
    }

    override fun lockMic(isLock: Boolean) {
        mIsLockMic.value = isLock
    }
}
