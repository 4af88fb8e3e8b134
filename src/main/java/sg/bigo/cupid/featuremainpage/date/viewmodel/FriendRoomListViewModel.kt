package sg.bigo.cupid.featuremainpage.date.viewmodel

import sg.bigo.cupid.featuremainpage.date.friendroom.base.BaseFriendRoomListViewModel

/**
 * The friend rooms' list (the seven-seat and voice rooms): the date list's type 3 (the exclusive
 * rooms are 1, the date rooms 2).
 */
class FriendRoomListViewModel : BaseFriendRoomListViewModel() {
    override fun getRoomListType(): Int = 3
}
