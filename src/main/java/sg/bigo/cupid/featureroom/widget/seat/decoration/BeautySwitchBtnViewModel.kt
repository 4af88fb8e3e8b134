package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/** The beauty switch of a seat: shown while the user sits on it; its tap switches the beauty mode. */
class BeautySwitchBtnViewModel : BeautySwitchPannelViewModel(), ISeatProxy.ISeatAction {
    val mShowSwitchBtn = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowSwitchBtn.value = micEntity.uid == ProtoConfig.getUid()
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowSwitchBtn.value = false
    }
}
