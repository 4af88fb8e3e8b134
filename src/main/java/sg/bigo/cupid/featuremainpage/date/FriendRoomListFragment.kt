/*
 * Fragment for the full friend room list. It gives the generic base FriendRoomListViewModel as its
 * view model class. It fills the base's exposure and refresh hooks with all-room-list stat
 * reports.
 */
package sg.bigo.cupid.featuremainpage.date

import sg.bigo.cupid.featuremainpage.date.friendroom.base.BaseFriendRoomListFragment
import sg.bigo.cupid.featuremainpage.date.viewmodel.FriendRoomListViewModel
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

class FriendRoomListFragment
    : BaseFriendRoomListFragment<FriendRoomListViewModel>() {

    // Returns the class object, not an instance.
    override fun getViewModelClz(): Class<FriendRoomListViewModel> = FriendRoomListViewModel::class.java

    /**
     * 上报全部房间列表曝光事件
     */
    override fun reportListExposedEvent() {
        RoomCommonStatReport.ENTER_ALL_ROOM_LIST
            .Builder()
            .report()
    }

    /**
     * 上报全部房间列表刷新事件
     */
    override fun reportListRefreshEvent() {
        RoomCommonStatReport.REFRESH_ALL_ROOM_LIST
            .Builder()
            .report()
    }
}
