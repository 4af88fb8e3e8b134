package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/**
 * A seat's number: every seat but the owner's (10000) shows its index on its background; the manager's
 * tag beside it while the user on the seat holds the owner's permission.
 */
class MicNumViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatIndex, ISeatProxy.ISeatAction,
    ISeatProxy.IPermissionChange {
    val mShowSeatBg = SafeLiveData<Boolean>()
    val mSeatIndexNum = SafeLiveData<Int>()
    val mShowMicNumView = SafeLiveData<Boolean>()
    val mShowManagerTag = SafeLiveData<Boolean>()

    override fun onSeatIndexInit(seatIndex: Int) {
        mSeatIndexNum.value = seatIndex
        mShowMicNumView.value = seatIndex != 10000
        mShowSeatBg.value = true
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowManagerTag.value = false
    }

    override fun permissionChange(hasOwnerPermission: Boolean) {
        mShowManagerTag.value = hasOwnerPermission
    }
}
