package sg.bigo.cupid.featureroom.cupidroom.inviteroom.everonmic

import sg.bigo.cupid.featureroom.cupidroom.inviteroom.BaseInviteUserListFragment
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

/** The owner's list of the users who were on a mic of the room, to invite into the room (a tab of the owner's apply dialog). */
class InviteLinkMicUserListFragment : BaseInviteUserListFragment<InviteLinkMicUserListViewModel, InviteLinkMicUserHolder>() {

    override fun getViewModelClz() = InviteLinkMicUserListViewModel::class.java

    override fun getViewHolderClz() = InviteLinkMicUserHolder::class.java

    override fun reportInviteListExposedEvent() {
        RoomCommonStatReport.SHOW_CUPID_NORMAL_ROOM_INVITE_LIST.StatBuilder(source = 2,
            roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
    }

    override fun reportClickInviteGuestEvent() {
        RoomCommonStatReport.CLICK_CUPID_NORMAL_ROOM_INVITE_LIST_INVITE.StatBuilder(source = 2,
            roomId = ServiceLocator.getInstance(RoomStatService::class.java).getCurrentRoomId()).send()
    }
}
