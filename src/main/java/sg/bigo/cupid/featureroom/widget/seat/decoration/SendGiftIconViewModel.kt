/*
 * Shows the send-gift button on a seat only when someone other than the current user joins it, and
 * hides it when the seat is left.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

class SendGiftIconViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {

    val mShowSendGiftBtn = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowSendGiftBtn.value = micEntity.uid != ProtoConfig.getUid()
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowSendGiftBtn.value = false
    }
}
