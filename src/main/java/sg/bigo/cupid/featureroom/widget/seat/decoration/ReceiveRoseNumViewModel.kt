package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/** The roses the user on a seat has received in the room, shown while the seat is taken. */
class ReceiveRoseNumViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction,
    ISeatProxy.ISeatRoseNumCallback {
    val mShowRoseNum = SafeLiveData<Boolean>()
    val mRoseNum = SafeLiveData<Int>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowRoseNum.value = true
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowRoseNum.value = false
        mRoseNum.value = 0
    }

    override fun onUpdateRoserNum(num: Int) {
        mRoseNum.value = num
    }
}
