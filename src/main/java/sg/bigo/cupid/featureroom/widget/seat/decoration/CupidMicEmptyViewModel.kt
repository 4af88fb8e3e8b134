package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/**
 * The image of an empty cupid seat (the woman's seat 2 has its own, the others the man's); 0 while
 * a user sits on it.
 */
class CupidMicEmptyViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatIndex, ISeatProxy.ISeatAction {
    val mEmptyResId = SafeLiveData<Int>()

    private fun emptyResId() =
        if (seatEntity.seatIndex == 2) R.drawable.room_cupid_mic_empty_woman else R.drawable.room_cupid_mic_empty_man

    override fun onSeatIndexInit(seatIndex: Int) {
        if (seatEntity.uid == 0L) mEmptyResId.value = emptyResId()
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mEmptyResId.value = 0
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mEmptyResId.value = emptyResId()
    }
}
