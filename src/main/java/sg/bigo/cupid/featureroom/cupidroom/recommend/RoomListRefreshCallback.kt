/*
 * Handles a paged room-list response. On rescode zero, the rooms are appended to LinkdConnection's
 * cached list and the offset advances. Otherwise only the rescode is published, leaving the list
 * and offset unchanged.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import kotlinx.coroutines.launch

/**
 * 拉取更多房间列表请求回调，结果追加到已有列表。
 */
class RoomListRefreshCallback(private val linkdConnection: LinkdConnection) :
    (List<RoomInfo>, Long, Int) -> Unit {
    override fun invoke(roomInfos: List<RoomInfo>, offset: Long, rescode: Int) {
        if (rescode == 0) {
            linkdConnection.updateRoomList(roomInfos)
            linkdConnection.roomList.addAll(roomInfos)
            linkdConnection.offset = offset
            linkdConnection.viewModelScope.launch {
                // Items are built from this page's rooms only, not from the whole cached list.
                linkdConnection.dateListLiveData.value = linkdConnection.buildRoomItems(roomInfos)
            }
        } else {
            linkdConnection.rescodeLiveData.value = rescode
        }
    }
}
