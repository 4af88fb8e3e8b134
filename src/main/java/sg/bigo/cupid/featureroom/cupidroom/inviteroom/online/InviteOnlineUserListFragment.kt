/*
 * Fills in the online users tab of the room's invite lists: the shared list fragment builds its
 * view model and row holders from the two classes this one hands it, and calls the two report
 * hooks, each of which sends its event with the room the stat service takes as current.
 */
package sg.bigo.cupid.featureroom.cupidroom.inviteroom.online

import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserListFragment
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

/** The owner's list of the users online, to invite into the room (a tab of the owner's apply dialog). */
class InviteOnlineUserListFragment : BaseInviteUserListFragment<InviteOnlineUserListViewModel, InviteOnlineUserHolder>() {

    override fun getViewModelClz() = InviteOnlineUserListViewModel::class.java

    override fun getViewHolderClz() = InviteOnlineUserHolder::class.java

    override fun reportInviteListExposedEvent() {
        // Source 1 marks online users; the friends list sends 3 and the mic list 2 in the same
        // events.
        RoomCommonStatReport.SHOW_CUPID_NORMAL_ROOM_INVITE_LIST.StatBuilder(source = 1,
            roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
    }

    override fun reportClickInviteGuestEvent() {
        RoomCommonStatReport.CLICK_CUPID_NORMAL_ROOM_INVITE_LIST_INVITE.StatBuilder(source = 1,
            roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
    }
}
