/*
 * Decides whether the apply-for-mic entry shows on a seat. The seat index stored by
 * onSeatIndexInit is compared with the user's gender, and the result is recomputed whenever the
 * seat is emptied. A join hides the entry.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.mobile.android.factory.ServiceLocator

class MicApplyMicViewModel : BaseDecorateViewModel(),
    ISeatProxy.ISeatAction, ISeatProxy.ISeatIndex {

    val mShowApply = SafeLiveData<Boolean>()
    /**
     * Starts at 0, which fails the nonzero-gender check, so the entry stays hidden until
     * onSeatIndexInit runs.
     */
    private var mSeatIndex: Int = 0

    override fun onSeatIndexInit(seatIndex: Int) {
        mSeatIndex = seatIndex
        postShowApply()
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        // Any occupant hides the entry, not only the current user.
        mShowApply.value = false
    }

    override fun leaveSeat(micEntity: MicEntity) {
        postShowApply()
    }

    // The apply entry shows only on the seat of my gender (0, unknown, disables it) and not for the room owner
    private fun postShowApply() {
        mShowApply.value = ProtoConfig.getGender() != 0 &&
            mSeatIndex == ProtoConfig.getGender() &&
            !ServiceLocator.get(IRoomService::class.java).getRoomEntity().isMyRoom()
    }
}
