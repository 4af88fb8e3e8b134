/*
 * Tracks whether a seat shows its empty icon: each join hides it and each leave shows it, ignoring
 * the seat index and mic details, so the latest call decides.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

class EmptyViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {
    val mShowEmptyIcon: SafeLiveData<Boolean> = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowEmptyIcon.value = false
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowEmptyIcon.value = true
    }
}
