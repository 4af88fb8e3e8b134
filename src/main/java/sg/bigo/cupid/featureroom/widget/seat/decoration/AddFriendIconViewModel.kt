package sg.bigo.cupid.featureroom.widget.seat.decoration

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.servicefriend.FriendListCheckCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The add-friend button of a seat: shown while another user who is not yet the user's friend sits
 * on it.
 */
class AddFriendIconViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatAction {
    val mShowUserDesc = SafeLiveData<Boolean>()

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        val uid = micEntity.uid
        if (uid == ProtoConfig.getUid()) {
            mShowUserDesc.value = false
            return
        }
        ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, object : FriendListCheckCallback {
            override fun onResult(result: Boolean) {
                // the answer counts only while the same user still sits on the seat
                if (seatEntity.uid == uid) mShowUserDesc.postValue(!result)
            }
        })
    }

    override fun leaveSeat(micEntity: MicEntity) {
        mShowUserDesc.value = false
    }
}
