package sg.bigo.cupid.featureroom.cupidroom.inviteroom.online

import com.tencent.matrix.trace.core.AppMethodBeat

import kotlinx.coroutines.launch

import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserViewModel
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.serviceroomapi.inviteroom.IMakerInviteUserRoomApi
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
                inviteUserRoomApi.getInviteOnlineList(roomEntity.roomId, sex.toByte(), 1.toByte())
            handleInviteUsers(res)
        }
        AppMethodBeat.o(38778)
    }

    override fun loadMoreInviteUser() {
        AppMethodBeat.i(38779)
        // Bumped before launching, so each load-more call asks for the page after the previous
        // call's, even when earlier requests are still running.
        pageIndex++
        viewModelScope.launch {
            val inviteUserRoomApi = ServiceLocator.getInstance(IMakerInviteUserRoomApi::class.java)
            val res =
                inviteUserRoomApi.getInviteOnlineList(roomEntity.roomId, sex.toByte(), pageIndex.toByte())
            handleInviteUsers(res)
        }
        AppMethodBeat.o(38779)
    }
}
