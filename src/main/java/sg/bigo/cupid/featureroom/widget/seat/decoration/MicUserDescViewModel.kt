/*
 * Turns seat callbacks into two observable values for one seat's user description: a text built
 * from the joined user's location and age, and a flag saying whether to show it. Joining the seat
 * changes nothing, user info fills both values, and leaving hides the description.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicecontactinfoapi.UserInfo

class MicUserDescViewModel :BaseDecorateViewModel(),
ISeatProxy.ISeatAction,
    ISeatProxy.ISeatJoinUserInfo{
    val mShowUserDesc = SafeLiveData<Boolean>()
    val mUserDesc =  SafeLiveData<String>()

    override  fun joinSeat(seatIndex: Int, micEntity: MicEntity){
    }

    override  fun leaveSeat(micEntity: MicEntity){
        // Only the visibility flag is reset, so the last description text stays in mUserDesc until
        // new user info arrives.
        mShowUserDesc.value = false
    }

    override fun onJoinUserInfoInit(seatIndex: Int, userInfo: UserInfo) {
        // For location "Paris" and age 25 the text is "Paris, 25岁"; an empty location drops the
        // prefix and comma, giving "25岁".
        if(userInfo.location.isEmpty()) mUserDesc.value = "${userInfo.getActualAge()}岁" else mUserDesc.value = "${userInfo.location}, ${userInfo.getActualAge()}岁"
        // the description stays hidden for seat index 10000
        mShowUserDesc.value = seatIndex != 10000
    }

}
