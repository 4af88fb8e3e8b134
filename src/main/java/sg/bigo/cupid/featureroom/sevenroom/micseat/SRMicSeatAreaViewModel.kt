/*
 * Tracks whether the user follows the owner of a room they don't own, and pauses or resumes the
 * media preview as the app changes between foreground and background. On creation it checks the
 * follow relation once. followRoomOwner switches the status to followed and, on success, hides the
 * follow icon and raises the success tip. Going to the background always stops the preview, while
 * returning to the foreground restarts it only in an active room or for the room's owner.
 */
package sg.bigo.cupid.featureroom.sevenroom.micseat

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.cupidroom.micseat.seatarea.BaseSeatAreaViewModel
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.servicematchmakerfollowapi.IMatchmakerFollowService
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator

class SRMicSeatAreaViewModel : BaseSeatAreaViewModel() {
    val mShowFollowIcon = SafeLiveData<Boolean>()
    val mShowFollowSuccTip = SafeLiveData<Boolean>()

    init {
        // In the user's own room no relation is checked, and this class never sets the icon value.
        if (!roomEntity.isMyRoom()) {
            viewModelScope.launch {
                val roomId = roomEntity.roomId
                val relationMap = ServiceLocator.getInstance(IMatchmakerFollowService::class.java)
                        .checkFollowRelation(listOf(roomId))
                val relation = relationMap[roomEntity.roomId]
                // A missing map entry counts as not followed, so the follow icon is shown.
                onFollowChange(relation != null && relation.isFollow())
            }
        }
    }

    fun followRoomOwner() {
        viewModelScope.launch {
            val roomId = roomEntity.roomId
            val isSuccess =
                    ServiceLocator.getInstance(IMatchmakerFollowService::class.java)
                            .switchFollowStatus(roomId, true)
            // A failed switch passes false, which shows the follow icon again.
            onFollowChange(isSuccess)
            if (isSuccess) {
                // The tip is set only on success and is never reset here.
                mShowFollowSuccTip.value = true
            }
        }
    }

    private fun onFollowChange(isFocus: Boolean) {
        if (!roomEntity.isMyRoom()) {
            // The value is inverted: following hides the icon, and not following shows it.
            mShowFollowIcon.value = !isFocus
        }
    }

    override fun onBack2foreground() {
        super.onBack2foreground()
        // For example, in an inactive room whose ownerUid equals the local uid, the preview still
        // restarts.
        if (ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().isRoomActive() ||
                ServiceLocator.getInstance(IRoomService::class.java).getRoomEntity().ownerUid == ProtoConfig.getUid()) {
            ServiceLocator.getInstance(ToBMediaApi::class.java).startPreview()
        }
    }

    override fun onFore2background() {
        super.onFore2background()
        // This stops without the active-room or owner check used when the app returns to the
        // foreground.
        ServiceLocator.getInstance(ToBMediaApi::class.java).stopPreview()
    }

}
