/*
 * Keeps a seat's displayed user name and index in live data. The index is set when the seat is
 * initialised and the name when join user info arrives, and leaving the seat blanks the name.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.base.getRoomUILogTAG
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

open class UserNameViewModel : BaseDecorateViewModel(),
    ISeatProxy.ISeatAction,
    ISeatProxy.ISeatIndex,
    ISeatProxy.ISeatJoinUserInfo {

    companion object {
        private val TAG = getRoomUILogTAG("UserNameViewModel")
    }

    val mShowUserName = SafeLiveData<String>()

    var mSeatIndexNum = SafeLiveData<Int>()

    /**
     * Joining does not set the name, which waits for onJoinUserInfoInit.
     */
    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {}

    override fun leaveSeat(micEntity: MicEntity) {
        // An empty string is the cleared state for the displayed name.
        mShowUserName.value = ""
    }

    override fun onSeatIndexInit(seatIndex: Int) {
        mSeatIndexNum.value = seatIndex
    }

    override fun onJoinUserInfoInit(seatIndex: Int, userInfo: UserInfo) {
        mShowUserName.value = userInfo.name
    }

}
