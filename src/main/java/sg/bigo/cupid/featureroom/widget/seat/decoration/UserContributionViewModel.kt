/*
 * Keeps the avatar list for a seat's top-three contributor decoration. It fills the list from rank
 * callbacks and clears it when the seat is left or the room's secret type changes. onCreate
 * registers the object with EventCenter and onClear removes it, so room secret changes can reach
 * onRoomSecretChange. The avatar lookup runs as a coroutine on the lifecycle scope, and the room
 * type is checked both before it starts and after it finishes.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.roominfo.RoomSecretChange
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class UserContributionViewModel : BaseDecorateViewModel(),
    ISeatProxy.ISeatAction,
    ISeatProxy.ISeatRankTop3Callback,
    RoomSecretChange {
    /**
     * Avatars come in the order the lookup returns them, and an empty list means nothing is shown.
     */
    val mShowTopThree = SafeLiveData<List<String>>()

    override fun onCreate() {
        EventCenter.subscribe(this)
    }

    override fun onClear() {
        EventCenter.unSubscribe(this)
    }

    override fun onRoomSecretChange(roomSecretType: ESecretType) {
        // Any change of secret type clears the list, even a change back to a normal room, and only
        // a later rank callback fills it again.
        mShowTopThree.value = emptyList()
    }

    // Top-3 contributors are only shown in normal (non-secret) rooms
    override fun onSeatRankTop3(rankUsers: List<Long>) {
        if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType == ESecretType.NORMAL_ROOM) {
            // The room type is read again when the lookup finishes, so a change during the lookup
            // keeps the cleared list.
            lifecycle.lifecycleScope.launch {
                // Only the avatar field of each returned user info is kept, so the list holds
                // avatars rather than user ids.
                val userInfos =
                    ServiceLocator.getInstance(IUserInfo::class.java)
                        .getUserBaseInfoByUidsCoroutines(rankUsers.toMutableList(), false)
                        .map { it.avatar }
                if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().secretType == ESecretType.NORMAL_ROOM) {
                    mShowTopThree.value = userInfos
                }
            }
        } else {
            mShowTopThree.value = emptyList()
        }
    }

    /**
     * Joining does not fill the list; it stays as it is until the next onSeatRankTop3 call.
     */
    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {}

    override fun leaveSeat(micEntity: MicEntity) {
        mShowTopThree.value = emptyList()
    }
}
