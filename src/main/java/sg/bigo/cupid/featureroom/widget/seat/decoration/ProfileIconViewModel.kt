package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/** The profile icon of a seat: the room's owner sees it on each guest's seat. */
class ProfileIconViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {
    val mShowProfileIcon = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowProfileIcon.value = roomEntity.isMyRoom() && micEntity.uid != ProtoConfig.getUid()
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowProfileIcon.value = false
    }
}
