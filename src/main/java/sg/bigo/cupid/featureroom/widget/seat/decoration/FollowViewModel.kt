/*
 * Shows a follow icon on the room owner's seat and lets the user follow the owner from it. When
 * onSeatIndexInit sees the owner seat in a room that is not mine, a coroutine asks the follow
 * service whether the owner is already followed, stores the answer in mHasFollow and recomputes
 * the icon. followRoomOwner asks the service to follow, raises the success tip on success and
 * recomputes the icon again.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.lifecycleScope
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateViewModel
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.mobile.android.factory.ServiceLocator

class FollowViewModel : BaseDecorateViewModel(), ISeatProxy.ISeatIndex {
    var mIsOwnerMic: Boolean = false
    var mHasFollow: Boolean = false

    val mShowFollowIcon = SafeLiveData<Boolean>()
    val mShowFollowSuccTip = SafeLiveData<Boolean>()

    override fun onSeatIndexInit(seatIndex: Int) {
        // seat index 10000 is the room owner's mic
        if (seatIndex == 10000) {
            mIsOwnerMic = true
        } else {
            // Other seats return here without setting mShowFollowIcon, and mIsOwnerMic stays
            // false.
            return
        }

        if (roomEntity.isMyRoom()) return

        lifecycle.lifecycleScope.launch {
            val ownerUid = roomEntity.ownerUid
            val map = ServiceLocator.get(IMatchmakerFollowService::class.java)
                .checkFollowRelation(listOf(ownerUid))
            // An owner missing from the returned map counts as not followed.
            mHasFollow = map[roomEntity.ownerUid]?.isFollow() ?: false

            checkShowfollowIcon()
        }
    }

    /**
     * Visible only on the owner seat, in someone else's room, while not yet followed.
     */
    private fun checkShowfollowIcon() {
        mShowFollowIcon.value =
            mIsOwnerMic && !roomEntity.isMyRoom() && !mHasFollow
    }

    fun followRoomOwner() {
        lifecycle.lifecycleScope.launch {
            val ownerUid = roomEntity.ownerUid
            // The service result becomes the follow state, so a false result shows no tip and
            // keeps the icon visible.
            mHasFollow =
                ServiceLocator.get(IMatchmakerFollowService::class.java)
                    .switchFollowStatus(ownerUid, true)
            if (mHasFollow) {
                mShowFollowSuccTip.value = true
            }
            checkShowfollowIcon()
        }
    }
}
