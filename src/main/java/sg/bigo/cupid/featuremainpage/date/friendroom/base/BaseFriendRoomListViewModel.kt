/*
 * Keeps a paged list of rooms for a list type that a subclass picks, loading pages through
 * FriendRoomDataLoader and publishing them as SafeLiveData. A refresh starts from offset 0 and
 * replaces the list, while a next-page load starts at the stored offset and appends. Any nonzero
 * result code goes to the error LiveData.
 */
package sg.bigo.cupid.featuremainpage.date.friendroom.base

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel

abstract class BaseFriendRoomListViewModel : BaseMainListViewModel() {

    var mSevenRoomListData = mutableListOf<RoomInfo>()
    /**
     * Insertion order matters here: the iterator's first element is the oldest uid, which is the
     * one evicted.
     */
    var mIgnoreUids = LinkedHashSet<Long>()

    /**
     * The offset returned by the last successful load, used as the start of the next page.
     */
    var mOffset = 0L

    var mSafeLiveSevenRoomListData = SafeLiveData<List<RoomInfo>>()
    /**
     * Carries only the newly added page, not the whole list.
     */
    var mSafeLiveAddSevenRoomListData = SafeLiveData<List<RoomInfo>>()
    var mSafeLiveErrorCode = SafeLiveData<Int>()

    /**
     * 加载下一页，追加到已有列表
     */
    fun getExclusiveListData() {
        FriendRoomDataLoader.refreshSevenRoomData(getRoomListType(), mOffset) { roomList: MutableList<RoomInfo>, offset: Long, resCode: Int ->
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

    /**
     * 重新加载，替换已有列表
     */
    fun refreshExclusiveListData() {
        FriendRoomDataLoader.refreshSevenRoomData(getRoomListType(), 0L) { roomList: MutableList<RoomInfo>, offset: Long, resCode: Int ->
            if (resCode == 0) {
                updateIgnoreUids(roomList)
                mSevenRoomListData.clear()
                mSevenRoomListData.addAll(roomList)
                mOffset = offset
                // Publishes the backing mutable list itself, not a copy.
                mSafeLiveSevenRoomListData.setValue(mSevenRoomListData)
            } else {
                mSafeLiveErrorCode.setValue(resCode)
            }
        }
    }

    /**
     * 获取房间列表类型
     */
    abstract fun getRoomListType(): Int

    /**
     * 记录房主 uid，超过上限时先移除最早加入的
     */
    internal fun updateIgnoreUids(roomInfos: MutableList<RoomInfo>) {
        for (roomInfo in roomInfos) {
            // At 1000 entries the oldest uid is dropped before adding. An owner already in the set
            // still evicts one, so the size can fall to 999.
            if (mIgnoreUids.size >= IGNORE_UID_SIZE) {
                val iterator = mIgnoreUids.iterator()
                if (iterator.hasNext()) {
                    val next = iterator.next()
                    mIgnoreUids.remove(next)
                }
            }
            mIgnoreUids.add(roomInfo.owner)
        }
        "updateIgnoreUids: ${mIgnoreUids.size}"
    }

    companion object {
        const val IGNORE_UID_SIZE = 1000
    }
}
