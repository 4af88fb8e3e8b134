/*
 * Handles a room-list response. A nonzero rescode is only published through rescodeLiveData. A
 * zero rescode replaces the cached rooms and offset on the shared LinkdConnection, then publishes
 * items built from the whole list.
 */
package sg.bigo.cupid.featureroom.cupidroom.recommend

import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import kotlinx.coroutines.launch

/**
 * 拉取房间列表请求回调，结果替换已有列表。
 */
class RoomListLoadCallback(private val linkdConnection: LinkdConnection) :
    (List<RoomInfo>, Long, Int) -> Unit {
    override fun invoke(roomInfos: List<RoomInfo>, offset: Long, rescode: Int) {
        if (rescode == 0) {
            linkdConnection.updateRoomList(roomInfos)
            linkdConnection.roomList.clear()
            linkdConnection.roomList.addAll(roomInfos)
            // The stored offset is the paging cursor returned by this response.
            linkdConnection.offset = offset
            linkdConnection.viewModelScope.launch {
                linkdConnection.dateListLiveData.value = linkdConnection.buildRoomItems(linkdConnection.roomList)
            }
        } else {
            linkdConnection.rescodeLiveData.value = rescode
        }
    }
}
