package sg.bigo.cupid.featureroom.cupidroom.inviteroom.everonmic

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserViewModel
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
import sg.bigo.mobile.android.factory.ServiceLocator

class InviteLinkMicUserListViewModel : BaseInviteUserViewModel() {

    override fun pullInviteUserList() {
        viewModelScope.launch {
            // A fresh pull always requests the first page
            val inviteUsers = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
                .getInviteEverOnMicList(roomEntity.roomId, sex.toByte(), 1)
            handleInviteUsers(inviteUsers)
        }
    }

    override fun loadMoreInviteUser() {
        // Incremented before launching, so the request below sends the new pageIndex; each call
        // raises it by one.
        pageIndex++
        viewModelScope.launch {
            // toByte() keeps only the low eight bits, so a pageIndex above 127 wraps.
            val inviteUsers = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
                .getInviteEverOnMicList(roomEntity.roomId, sex.toByte(), pageIndex.toByte())
            handleInviteUsers(inviteUsers)
        }
    }
}
