package sg.bigo.cupid.featureroom.cupidroom.inviteroom.online

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.launch

import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserViewModel
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.invite.IMakerInviteUserRoomApi
import sg.bigo.mobile.android.factory.ServiceLocator

class InviteOnlineUserListViewModel : BaseInviteUserViewModel() {

    /**
     * Starts the request on a coroutine and returns at once; results reach handleInviteUsers
     * later.
     */
    override fun pullInviteUserList() {
        AppMethodBeat.i(38778)
        viewModelScope.launch {
            val inviteUserRoomApi = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
            // the first pull always requests with 1 as the third argument
            val res =
                inviteUserRoomApi.pullInviteUsers(roomEntity.roomId, pageIndex.toByte(), 1.toByte())
            handleInviteUsers(res)
        }
        AppMethodBeat.o(38778)
    }

    override fun loadMoreInviteUser() {
        AppMethodBeat.i(38779)
        // Bumped before launching, so each load-more call sends a listType one past the previous
        // call's, even when earlier requests are still running.
        listType++
        viewModelScope.launch {
            val inviteUserRoomApi = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
            val res =
                inviteUserRoomApi.pullInviteUsers(roomEntity.roomId, pageIndex.toByte(), listType)
            handleInviteUsers(res)
        }
        AppMethodBeat.o(38779)
    }
}
