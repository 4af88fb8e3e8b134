package sg.bigo.cupid.featureroom.widget.seat.voiceroom

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/** The owner's tag on a voice seat: shown while the room's owner sits on it. */
class RoomOwnerTagViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {
    val mIsNeedShow = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mIsNeedShow.value = micEntity.uid != 0L && micEntity.uid == roomEntity.ownerUid
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mIsNeedShow.value = false
    }
}
