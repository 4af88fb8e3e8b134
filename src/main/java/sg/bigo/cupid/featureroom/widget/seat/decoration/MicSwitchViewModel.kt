/*
 * Drives the local mic switch on a seat. The switch shows only when the user joining the seat is
 * the current user, and it hides when the seat is left. banMic stores the mute state in
 * mMicStatus. switchLocalMic checks the network, reports a click and asks MicMuteApi to close or
 * open the mic for this seat. It does not update mMicStatus, which changes only through later
 * banMic calls.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.common.AppContext
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.tobmedia.MicMuteApi
import sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.mobile.android.factory.ServiceLocator

class MicSwitchViewModel : BaseDecorateViewModel(), ISeatProxy.IBanMic,
    ISeatProxy.ISeatAction {

    val mShowMicSwitchView = SafeLiveData<Boolean>()
    val mMicStatus = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        mShowMicSwitchView.value = micEntity.uid == ProtoConfig.getUid()
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowMicSwitchView.value = false
    }

    override fun banMic(isBaned: Boolean) {
        mMicStatus.value = isBaned
    }

    fun switchLocalMic() {
        // With no network, nothing is reported or sent.
        if (!NetworkCheckUtil.checkNetwork(AppContext.getApplicationContext())) return
        RoomCommonStatReport.CLICK_CUPID_NORMAL_ROOM_MUTE.Builder().report()
        ServiceLocator.get(MicMuteApi::class.java).let {
            it.setMicMuteType(
                seatEntity.seatIndex.toShort(),
                if (mMicStatus.value == false)
                    EMicMuteType.MIC_CLOSE else EMicMuteType.MIC_OPEN)
        }
    }
}
