package sg.bigo.cupid.featuremainpage.date.friendroom.base

import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.mobile.android.factory.ServiceLocator

/** Pulls a page of a friend rooms' list from the date list service: the rooms of a type from an offset. */
object FriendRoomDataLoader {
    fun refreshSevenRoomData(type: Int, offset: Long, callback: (MutableList<RoomInfo>, Long, Int) -> Unit) {
        ServiceLocator.getInstance(IDateData::class.java).pullRoomList(type, offset, emptyList(), callback)
    }
}

/** The answer to a pull to refresh: its page replaces the view model's list, or its error code is posted. */
fun refreshCallback(viewModel: BaseFriendRoomListViewModel?): (MutableList<RoomInfo>, Long, Int) -> Unit =
    { roomList, offset, resCode ->
        viewModel?.run {
            if (resCode == 0) {
                updateIgnoreUids(roomList)
                mSevenRoomListData.clear()
                mSevenRoomListData.addAll(roomList)
                mOffset = offset
                mSafeLiveSevenRoomListData.setValue(mSevenRoomListData)
            } else {
                mSafeLiveErrorCode.setValue(resCode)
            }
        }
    }

/** The answer to a load of more: its page goes after the view model's list, or its error code is posted. */
fun loadMoreCallback(viewModel: BaseFriendRoomListViewModel?): (MutableList<RoomInfo>, Long, Int) -> Unit =
    { roomList, offset, resCode ->
        viewModel?.run {
            if (resCode == 0) {
                updateIgnoreUids(roomList)
                mSevenRoomListData.addAll(roomList)
                mOffset = offset
                mSafeLiveAddSevenRoomListData.setValue(roomList)
            } else {
                mSafeLiveErrorCode.setValue(resCode)
            }
        }
    }
