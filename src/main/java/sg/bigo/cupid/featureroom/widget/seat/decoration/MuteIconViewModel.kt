/*
 * Drives one seat's mute-icon flag from join, leave and mic-ban callbacks, using seatEntity's
 * isMe() so the icon never appears on the current user's own seat.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

class MuteIconViewModel :BaseDecorateViewModel(),
ISeatProxy.IBanMic,
    ISeatProxy.ISeatAction{
    val mShowMuteIcon = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity){
        // Joining clears the icon only for the own seat; other seats keep their previous value.
        if(seatEntity.isMe()){ mShowMuteIcon.value = false}

    }

    override fun leaveSeat(micEntity: MicEntity){
        mShowMuteIcon.value = false
    }


    override fun banMic(isBaned: Boolean) {
        // A banned other seat gives true; an unbanned seat or the own seat gives false.
        mShowMuteIcon.value =  !seatEntity.isMe() && isBaned
    }
}
